/*
 * Sends a SET IQ in dw:user:discount carrying one escaped udid string.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户查看优惠券
 */
public class ViewDiscountXMPPClient extends XMPPClient {
	
	public ViewDiscountXMPPClient(String udid){
		// No callback is registered here, so nothing is keyed to this packet's ID and its reply
		// has no handler set up by this class.
		Packet packet = setIQPacket(udid);
		String id = getpacketID();
		packet.setPacketID(id);
		super.addPacket(packet);
	}

	public IQPacket setIQPacket(String udid){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);		
		String childXML ="<query xmlns=\"dw:user:discount\">"
		+ "<udid>" + StringUtils.escapeForXML(udid) + "</udid>"
		+ "</query>";
		iq.setChildElementXML(childXML);		
		return iq;
	}
	
}
