/*
 * Queues one dw:user:binding:cancel set for the given user and binding type, with the callback
 * keyed by the packet's new ID until handle() sends it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 解除绑定 dw:user:binding:cancel set (UserBindingIQProvider reads the reply).
 */
public class UserBindingCancelXMPPClient extends XMPPClient {

	/**
	 * @param uid 用户ID
	 * @param type mail/mobile
	 */
	public UserBindingCancelXMPPClient(int uid, String type,
			XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(uid, type);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	private IQPacket getIQPacket(int uid, String type) {
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);
		// uid is written as its decimal int, and type is written exactly as passed (mail or
		// mobile).
		String childXML = "<query xmlns=\"dw:user:binding:cancel\">"
				+ "<uid>" + uid + "</uid>" + "<type>" + type + "</type>"
				+ "</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
}
