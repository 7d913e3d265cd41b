/*
 * Builds and queues GET requests for a user's membership cards: a paged list filtered by key and
 * an optional cid, and a lookup of one card by uvid. Both requests send version 1.5. Each
 * constructor builds its packet, tags it with a fresh id, registers the callback under that id and
 * queues it. The list constructor stores the paging values first because the builder reads them.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 个人会员卡列表
 * 
 */
public class MyVipXMPPClient extends XMPPClient {

	/**
	 * 会员卡列表分页查询
	 */
	public MyVipXMPPClient(final int uid, final String cid,
			final String key, final int startRow, final int maxRow,
			final XMPPCallbackInterface callBackHandler) {
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		// The builder takes key before cid, which is the reverse of the constructor's order.
		Packet packet = getIQPacket(uid,key,cid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}
	
	
	/**
	 * 查询单张会员卡
	 */
	public MyVipXMPPClient(final String uvid, final int uid,
			final XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(uvid,uid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final int uid, final String key,final String cid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		String xml = "";
		// cid counts as absent when it is null, empty, "0" or the text "null", and then the cid
		// element is left out entirely. Any other value, such as "12", adds <cid>12</cid> ahead of
		// key.
		if ("0".equals(cid) || "".equals(cid) || "null".equals(cid) || cid == null ) {
			xml = "<query xmlns=\"dw:user:vip\"><uid>" + uid + "</uid>" +
					"<key>"+StringUtils.escapeForXML(key)+"</key>" +
					"<startRow>" + super.getStartRow() + "</startRow>" +
					"<endRow>" + super.getMaxRow() + "</endRow>" +
					"<version>1.5</version>" +
					"</query>";
		}else{
			xml = "<query xmlns=\"dw:user:vip\"><uid>" + uid + "</uid>" +
					"<cid>"+StringUtils.escapeForXML(cid)+"</cid>"+
					"<key>"+StringUtils.escapeForXML(key)+"</key>" +
					"<startRow>" + super.getStartRow() + "</startRow>" +
					"<endRow>" + super.getMaxRow() + "</endRow>" +
					"<version>1.5</version>" +
					"</query>";
		}
		qq.setChildElementXML(xml);
		return qq;
	}
	
	public IQPacket getIQPacket(final String uvid, final int uid ) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		// uvid is escaped, while uid is an int and goes in directly.
		String xml = "<query xmlns=\"dw:user:vip:query:only\"><uvid>" + StringUtils.escapeForXML(uvid) +"</uvid><uid>"+uid+"</uid><version>1.5</version></query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
