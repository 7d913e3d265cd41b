/*
 * Queries merchant vip cards in the dw:merchant:vip namespace in two ways: a paged key search with
 * vway fixed at 1, or a lookup by merchant id with no paging. Both constructors build the packet,
 * assign an ID, register the callback under that ID and queue the packet.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 会员卡绑定
 */
public class VipBandingXMPPClient extends XMPPClient {
		
	public VipBandingXMPPClient(int uid, String key, int startRow , int maxRow, XMPPCallbackInterface callback){
		// Start and max rows must be stored before getIQPacket, which reads them back from the
		// superclass; maxRow is sent as endRow.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);	
		Packet packet = getIQPacket( uid, key);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id,callback);
		super.addPacket(packet);
	}
	
	public IQPacket getIQPacket(int uid, String key){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);		
		String childXML =null;
		childXML = "<query xmlns=\"dw:merchant:vip\">"
					+ "<vway>1</vway>"
					+ "<uid>" + uid + "</uid>"				
					+ "<key>" + StringUtils.escapeForXML(key) + "</key>"
					+ "<startRow>" + super.getStartRow() + "</startRow>" + "<endRow>" + super.getMaxRow() + "</endRow>"
					+ "</query>";
		iq.setChildElementXML(childXML);
		
		return iq;
	}
	
	/**
	 * 按商户查询会员卡
	 * @param uid
	 * @param mid
	 * @param callback
	 */
	public VipBandingXMPPClient(int uid, int mid, XMPPCallbackInterface callback){
		Packet packet = getIQPacket(uid, mid);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id,callback);
		super.addPacket(packet);
	}
	
	/**
	 * 获取按商户查询的IQPacket
	 * @param uid
	 * @param mid
	 * @return
	 */
	public IQPacket getIQPacket(int uid, int mid){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		// This form leaves out vway, key and the paging elements, so the server sees only uid and
		// mid in the query.
		String childXML ="<query xmlns=\"dw:merchant:vip\"><uid>"+uid+"</uid>"+"<mid>"+mid+"</mid></query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
	
}
