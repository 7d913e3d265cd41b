/*
 * Queues a GET with no parameters under the system provider namespace. Before queueing, it tags
 * the packet with a fresh id and registers the callback under that id. The query element has no
 * children.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class ProviderXMPPClient extends XMPPClient {

	public ProviderXMPPClient(final XMPPCallbackInterface callback){
		Packet packet = getIQPacket();
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callback);
		super.addPacket(packet);
	}

	public Packet getIQPacket() {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		String xml = "<query xmlns=\"dw:system:ext:provider\"></query>";
		qq.setChildElementXML(xml);
		return qq;
	}

}
