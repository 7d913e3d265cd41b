/*
 * Sends a SET IQ in dw:user:vip:card:deliver carrying uid, uvid and frienduid. The caller's
 * callback is registered under the packet's ID before the packet is queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 赠送优惠券
 */
public class UserSendDiscountXMPPClient extends XMPPClient {

	public UserSendDiscountXMPPClient(int uid, int uvid, int frienduid, XMPPCallbackInterface callback){
		Packet packet = setIQPacket(uid, uvid, frienduid);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id,callback);
		super.addPacket(packet);
	}
	
	
	public IQPacket setIQPacket(int uid, int uvid, int frienduid){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);		
		// All three values are ints, so they are concatenated without escaping and cannot change
		// the XML structure.
		String childXML ="<query xmlns=\"dw:user:vip:card:deliver\">"
		+ "<uid>" + uid + "</uid>"
		+ "<uvid>" + uvid + "</uvid>"
		+ "<frienduid>" + frienduid + "</frienduid>"
		+ "</query>";
		iq.setChildElementXML(childXML);		
		return iq;
	}
	
}
