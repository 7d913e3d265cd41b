/*
 * Queues one dw:user:binding:confirm set carrying the user, the binding type and the code, with
 * the callback registered under the packet's fresh ID. It is the second step after
 * UserBindingXMPPClient's set request.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 确认绑定 dw:user:binding:confirm set with the code the server sent (ShateIQProvider reads the
 * reply; a wrong code is an error reply).
 */
public class UserBindingConfirmXMPPClient extends XMPPClient {

	/**
	 * @param uid 用户ID
	 * @param type mail/mobile
	 * @param code 验证码
	 */
	public UserBindingConfirmXMPPClient(int uid, String type, String code,
			XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(uid, type, code);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	private IQPacket getIQPacket(int uid, String type, String code) {
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);
		// The code goes through escapeForXML before it is embedded, while uid is plain decimal
		// digits.
		String childXML = "<query xmlns=\"dw:user:binding:confirm\">"
				+ "<uid>" + uid + "</uid>" + "<type>" + type + "</type>"
				+ "<code>" + StringUtils.escapeForXML(code) + "</code>"
				+ "</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
}
