/*
 * Queues one dw:user:prize get, either a paged list of a user's prizes or a single prize. The
 * constructors are told apart only by their parameter types: (String, int, int, handler) is the
 * list and (String, int, handler) is the single lookup.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户已领奖品
 */
public class UserPrizeXMPPClient extends XMPPClient {

	/**
	 * 用户奖品列表分页查询
	 * @param uid 用户ID
	 */
	public UserPrizeXMPPClient(String uid, int startRow, int maxRow,
			XMPPCallbackInterface callBackHandler) {
		// Only the list form stores a paging window, and it must do so before getIQPacket reads
		// the window back.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet packet = getIQPacket(uid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * 查询单个奖品
	 * @param upid 用户奖品ID
	 * @param uid 用户ID
	 */
	public UserPrizeXMPPClient(String upid, int uid,
			XMPPCallbackInterface callBackHandler) {
		// The single form leaves startRow and maxRow at 0, and its query never includes them.
		Packet packet = getIQPacket(upid, uid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * Here uid arrives as a String and is escaped. This matches the list constructor, where the
	 * user ID is the first String parameter.
	 */
	public IQPacket getIQPacket(String uid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		String xml = "<query xmlns=\"dw:user:prize\">"
				+ "<uid>" + StringUtils.escapeForXML(uid) + "</uid>"
				+ "<startRow>" + super.getStartRow() + "</startRow>"
				+ "<endRow>" + super.getMaxRow() + "</endRow>"
				+ "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}

	/**
	 * upid is escaped and uid is written as plain digits, with no paging elements.
	 */
	public IQPacket getIQPacket(String upid, int uid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		String xml = "<query xmlns=\"dw:user:prize\">"
				+ "<upid>" + StringUtils.escapeForXML(upid) + "</upid>"
				+ "<uid>" + uid + "</uid>"
				+ "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
