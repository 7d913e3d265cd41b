/*
 * Requests one vip card's details with a GET IQ in dw:vip:info. The vid string is escaped, and the
 * caller's callback is registered under the packet's ID before the packet is queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class VipInfoXMPPClient extends XMPPClient {			
	/**
	 * 得到会员卡信息
	 * @param vid
	 * @param callback
	 */
	public VipInfoXMPPClient(String vid, XMPPCallbackInterface callback){
		Packet packet = getIQPacket(vid);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id,callback);
		super.addPacket(packet);
	}
		
	
	public IQPacket getIQPacket(String vid){
        IQPacket iq = new IQPacket();
        iq.setType(IQ.Type.GET);
        // vid is a String, so escapeForXML keeps characters such as < and & from breaking the
        // query element.
        String childXML ="<query xmlns=\"dw:vip:info\">"
        		+ "<vid>"+StringUtils.escapeForXML(vid)+"</vid>"
        		+ "</query>";
        iq.setChildElementXML(childXML);
        return iq;
	}			
	
}
