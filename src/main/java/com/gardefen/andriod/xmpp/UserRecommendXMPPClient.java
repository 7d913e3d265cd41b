/*
 * Sends a friend-recommendation SET IQ in the dw:user:recommend namespace. The caller's callback
 * is registered under the packet's ID before the packet is queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/*******************************************
 * 推荐好友
 *******************************************/
public class UserRecommendXMPPClient extends XMPPClient {

	public UserRecommendXMPPClient(int uid,String phone,String oid,String ouid,int type, XMPPCallbackInterface callback){
		Packet packet=getIQPacket(uid,phone,oid,ouid,type);
		String id=getpacketID();
		packet.setPacketID(id);
		// The ID is assigned to the packet first, so the callback and the queued packet share the
		// same key.
		this.addCallbackHandler(id,callback);
		super.addPacket(packet);
	}
	
	
	public IQPacket getIQPacket(int uid,String phone, String oid,String ouid,int type){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);		
		String childXML =null;
		// An ouid of "" or "0" means no second user, so the query then carries an empty
		// <ouid></ouid>. For example, ouid "0" yields <ouid></ouid>, while "57" yields
		// <ouid>57</ouid>; uid, phone, oid and type are the same in both branches.
		if(!"".equals(ouid)&&!"0".equals(ouid))
			childXML = "<query xmlns=\"dw:user:recommend\"><uid>"+uid+"</uid><phone>"+StringUtils.escapeForXML(phone)+"</phone><oid>"+StringUtils.escapeForXML(oid)+"</oid><ouid>"+StringUtils.escapeForXML(ouid)+"</ouid><type>"+type+"</type></query>";		
		else
			childXML = "<query xmlns=\"dw:user:recommend\"><uid>"+uid+"</uid><phone>"+StringUtils.escapeForXML(phone)+"</phone><oid>"+StringUtils.escapeForXML(oid)+"</oid><ouid></ouid><type>"+type+"</type></query>";		
		iq.setChildElementXML(childXML);		
		return iq;
		
	}
	
}
