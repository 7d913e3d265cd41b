/*
 * Builds one jabber:iq:register set that carries the user name and the new password, gives it a
 * fresh packet ID, registers the callback under that ID and queues it. Nothing goes out until
 * handle() or registerHandle() on XMPPClient sends the queued packet.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 修改密码: jabber:iq:register set with the user's name and the new password on the logged-in
 * connection, as Smack's AccountManager.changePassword sends it. The reply is Smack's own
 * Registration packet (no error means changed).
 */
public class ChangePasswordXMPPClient extends XMPPClient {

	public ChangePasswordXMPPClient(String username, String password,
			XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(username, password);
		String packetID = getpacketID();
		// The ID is set before the callback is registered so that the reply listener and the
		// timeout in XMPPClient look up the same key.
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	private IQPacket getIQPacket(String username, String password) {
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);
		// Both values go through escapeForXML, so a password containing < or & becomes entity text
		// inside the element and cannot break the query markup.
		String xml = "<query xmlns='jabber:iq:register'>" + "<username>"
				+ StringUtils.escapeForXML(username) + "</username>"
				+ "<password>" + StringUtils.escapeForXML(password)
				+ "</password></query>";
		iq.setChildElementXML(xml);
		return iq;
	}
}
