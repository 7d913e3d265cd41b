/*
 * Requests a user's friend roster with a GET IQ in the dw:iq:roster namespace, keyed either by
 * numeric uid or by escaped username. Each constructor records its key in a public field, builds
 * the packet, assigns an ID, registers the callback under that ID and queues the packet.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/*****************************************************
 * 用户好友列表
 ******************************************************/
public class UserRosterXMPPClient extends XMPPClient {
/**
 * A given constructor sets only one of uid and username; the other stays at its default of 0 or
 * null, which shows how this instance was keyed.
 */
public	int uid;
public	String username;
	public UserRosterXMPPClient(int uid, XMPPCallbackInterface callback) {
		this.uid = uid;
		Packet packet = getIQPacket(uid);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id, callback);
		super.addPacket(packet);
	}
	
	public IQPacket getIQPacket(int uid){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		String childXML = "<query xmlns=\"dw:iq:roster\">"
				+ "<uid>" + uid + "</uid>" + "</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}

	public UserRosterXMPPClient(String username, XMPPCallbackInterface callback){
		this.username = username;
		Packet packet = getIQPacket(username);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id, callback);
		super.addPacket(packet);
	}
	
	public IQPacket getIQPacket(String username){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		String childXML = "<query xmlns=\"dw:iq:roster\">"
				+ "<username>" + StringUtils.escapeForXML(username) + "</username>" + "</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
}
