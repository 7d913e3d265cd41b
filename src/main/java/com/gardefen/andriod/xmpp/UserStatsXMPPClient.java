/*
 * Sends a SET IQ in the dw:user:stats namespace holding one escaped type string, with the caller's
 * callback registered under the packet's ID.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户统计
 */
public class UserStatsXMPPClient extends XMPPClient {
	public UserStatsXMPPClient(String type, XMPPCallbackInterface callback){
		// The ID is set on the packet before addCallbackHandler, so the callback and the queued
		// packet share the same key.
		Packet packet = setIQPacket(type);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id,callback);
		super.addPacket(packet);
		
	}
	
	public IQPacket setIQPacket(String type){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);		
		String childXML ="<query xmlns=\"dw:user:stats\">"
		+ "<type>" + StringUtils.escapeForXML(type) + "</type>"
		+ "</query>";
		iq.setChildElementXML(childXML);		
		return iq;
	}
	
}
