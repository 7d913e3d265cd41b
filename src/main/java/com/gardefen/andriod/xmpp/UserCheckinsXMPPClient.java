/*
 * Queues one dw:user:notice get that pages through a user's check-ins, looked up either by numeric
 * uid or by user name. The paging window is stored in the base-class fields first, and getIQPacket
 * then reads it back into the query.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户签到列表
 */
public class UserCheckinsXMPPClient extends XMPPClient {

	/**
	 * 按用户ID分页查询
	 */
	public UserCheckinsXMPPClient(int uid, int startRow, int maxRow,
			XMPPCallbackInterface callBackHandler) {
		// startRow and maxRow must be stored before getIQPacket runs, because that method reads
		// them through the getters. Built in the other order, the query would carry the defaults 0
		// and 0.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet packet = getIQPacket(uid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * 按用户名分页查询
	 */
	public UserCheckinsXMPPClient(String username, int startRow, int maxRow,
			XMPPCallbackInterface callBackHandler) {
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet packet = getIQPacket(username);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(int uid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		String xml = "<query xmlns=\"dw:user:notice\">"
				+ "<uid>" + uid + "</uid>"
				+ "<startRow>" + super.getStartRow() + "</startRow>"
				+ "<endRow>" + super.getMaxRow() + "</endRow>"
				+ "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}

	/**
	 * The name form replaces uid with an escaped username element and keeps the same paging
	 * elements.
	 */
	public IQPacket getIQPacket(String username) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		String xml = "<query xmlns=\"dw:user:notice\">"
				+ "<username>" + StringUtils.escapeForXML(username) + "</username>"
				+ "<startRow>" + super.getStartRow() + "</startRow>"
				+ "<endRow>" + super.getMaxRow() + "</endRow>"
				+ "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
