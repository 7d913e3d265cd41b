/*
 * Queues one dw:user:dynamic set that uploads a device ID with a numeric type for the user, with
 * the callback keyed by the packet's fresh ID.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户动态信息上传(6 手机信息)
 */
public class UserDynamicXMPPClient extends XMPPClient {

	/**
	 * @param uid 用户ID
	 * @param deviceid 设备ID
	 * @param type 类型 6代表手机信息
	 * @param callBackHandler 回调句柄
	 */
	public UserDynamicXMPPClient(int uid, String deviceid, int type,
			XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(uid, deviceid, type);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(int uid, String deviceid, int type) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		// type is written as its int value, for example <type>6</type>, and the device ID is
		// escaped because it is arbitrary text.
		String xml = "<query xmlns=\"dw:user:dynamic\">"
				+ "<uid>" + uid + "</uid>"
				+ "<type>" + type + "</type>"
				+ "<deviceid>" + StringUtils.escapeForXML(deviceid) + "</deviceid>"
				+ "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
