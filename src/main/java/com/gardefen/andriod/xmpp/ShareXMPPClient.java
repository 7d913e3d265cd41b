/*
 * Builds and queues two share requests under one namespace. The first is a SET that posts a user's
 * share with its content, source, user name and coordinates; the second is a GET for the shares
 * tied to a merchant. Both constructors follow the same order: build the packet, tag it with a
 * fresh id, register the callback under that id, and queue it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 分享
 * 
 */
public class ShareXMPPClient extends XMPPClient {

	public ShareXMPPClient(final int uid, final int vway, int type,
			String content, String source, String username, String latitude,
			String longitude, XMPPCallbackInterface callBackHandler) {
		// latitude comes before longitude in the parameters, but the builder writes longitude
		// first in the XML.
		Packet packet = getIQPacket(uid, vway, type, content, source, username,
				latitude, longitude);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final int uid, final int vway, int type,
			String content, String source, String username, String latitude,
			String longitude) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		// The ints uid, vway and type are written raw; every string is escaped, so the content
		// <hi> arrives as &lt;hi&gt;.
		String xml = "<query xmlns=\"dw:user:share\"><uid>" + uid + "</uid>"
				+ "<vway>" + vway + "</vway><type>" + type + "</type><content>"
				+ StringUtils.escapeForXML(content) + "</content><source>"
				+ StringUtils.escapeForXML(source) + "</source>"
				+ "<username>" + StringUtils.escapeForXML(username)
				+ "</username><longitude>" + StringUtils.escapeForXML(longitude)
				+ "</longitude><latitude>" + StringUtils.escapeForXML(latitude)
				+ "</latitude>" + "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}
	
	public ShareXMPPClient(final String mcid, final XMPPCallbackInterface callBackHandler){
		Packet packet = getIQPacket(mcid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final String mcid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		// This uses the same namespace as the SET above; the GET type and the mcid element tell
		// the two apart.
		String xml = "<query xmlns=\"dw:user:share\"><mcid>" + StringUtils.escapeForXML(mcid) + "</mcid></query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
