/*
 * Queues one dw:user:checkin set that records a check-in, either at a known place ID or at a place
 * given by name and coordinates. Each constructor builds its own query through the matching
 * getIQPacket overload, then assigns a fresh packet ID, registers the callback and adds the packet
 * to the list that handle() sends. Both forms carry the notice as the content element.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户在地点签到
 */
public class UserCheckinXMPPClient extends XMPPClient {

	/**
	 * 按已知地点ID签到
	 * @param uid 用户ID
	 * @param aid 地点ID
	 * @param notice 签到内容
	 * @param callBackHandler 回调句柄
	 */
	public UserCheckinXMPPClient(int uid, String aid, String notice,
			XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(uid, aid, notice);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * 按地点名称和坐标签到
	 * @param uid 用户ID
	 * @param address 地点名称
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param notice 签到内容
	 * @param location 详细地址
	 * @param callBackHandler 回调句柄
	 */
	public UserCheckinXMPPClient(int uid, String address, double longitude,
			double latitude, String notice, String location,
			XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(uid, address, longitude, latitude, notice,
				location);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * The known-place form sends aid and content only, with no coordinates. aid is a String here
	 * and is escaped like free text.
	 */
	public IQPacket getIQPacket(int uid, String aid, String notice) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		String xml = "<query xmlns=\"dw:user:checkin\">"
				+ "<uid>" + uid + "</uid>"
				+ "<aid>" + StringUtils.escapeForXML(aid) + "</aid>"
				+ "<content>" + StringUtils.escapeForXML(notice) + "</content>"
				+ "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}

	/**
	 * The coordinate form replaces aid with an address, both coordinates and a location string, so
	 * the server gets a name plus position rather than an ID.
	 */
	public IQPacket getIQPacket(int uid, String address, double longitude,
			double latitude, String notice, String location) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		String xml = "<query xmlns=\"dw:user:checkin\">"
				+ "<uid>" + uid + "</uid>"
				+ "<address>" + StringUtils.escapeForXML(address) + "</address>"
				+ "<longitude>" + longitude + "</longitude>"
				+ "<latitude>" + latitude + "</latitude>"
				+ "<content>" + StringUtils.escapeForXML(notice) + "</content>"
				+ "<location>" + StringUtils.escapeForXML(location) + "</location>"
				+ "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
