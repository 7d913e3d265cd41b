/*
 * Builds and queues an in-band registration request in the jabber:iq:register namespace, carrying
 * a username, a password and a display name. The constructor keeps the three strings in public
 * fields, builds the SET and tags it with a fresh id. It then registers the callback under that id
 * and queues the packet.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 注册xmpp
 * 
 */
public class SignUpXMPPClient extends XMPPClient {

	/**
	 * Holds the registration username as given, before any escaping.
	 */
	public String username;

	public String name;

	public String password;

	public SignUpXMPPClient(final String username, final String name,
			final String password, final int phone,
			final XMPPCallbackInterface callBackHandler) {
		this.username = username;
		this.name = name;
		this.password = password;
		Packet packet = getIQPacket(username, name, password, phone);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	private IQPacket getIQPacket(String username, String name,
			String password, final int phone) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		String xml = "";
		// Each value is escaped once here, so a password such as a<b is sent as a&lt;b.
		final String usernameText = StringUtils.escapeForXML(username);
		final String passwordText = StringUtils.escapeForXML(password);
		final String nameText = StringUtils.escapeForXML(name);
		// phone only chooses between two email values: zero sends the fixed client tag, and any
		// other number appends ":phone" to it. The number itself is never sent.
		if (phone == 0) {
			xml = "<query xmlns='jabber:iq:register'>" + "<username>"
					+ usernameText + "</username>" + "<password>" + passwordText
					+ "</password><name>" + nameText + "</name>"
					+ "<email>acard_android_chinamobileplat_2.5.1"
					+ "</email></query>";
		} else {
			xml = "<query xmlns='jabber:iq:register'>" + "<username>"
					+ usernameText + "</username>" + "<password>" + passwordText
					+ "</password><name>" + nameText + "</name>"
					+ "<email>acard_android_chinamobileplat_2.5.1:phone"
					+ "</email></query>";
		}

		qq.setChildElementXML(xml);
		return qq;
	}

}
