/*
 * Builds a paged user-search GET IQ in dw:user:search and queues it, with the caller's callback
 * registered under its ID.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户搜索
 */
public class UserSearchXMPPClient extends XMPPClient {
	public String keyword;
	public UserSearchXMPPClient(String keyword, int startRow, int maxRow, XMPPCallbackInterface callback){
		this.keyword = keyword;
		// Paging values must be stored before getIQPacket runs, because it reads them back through
		// getStartRow and getMaxRow. maxRow is sent as endRow, so (0, 20) produces
		// <startRow>0</startRow><endRow>20</endRow>.
		super.setMaxRow(maxRow);
		super.setStartRow(startRow);
		
		Packet packet = getIQPacket(keyword);
		String id = getpacketID();
		packet.setPacketID(id);
		super.addCallbackHandler(id, callback);
		super.addPacket(packet);		
	}
	
	private Packet getIQPacket(String keyword){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		// 关键字为用户输入，需转义后再放入XML
		String childXML = "<query xmlns=\"dw:user:search\">"
				+ "<keyword>" + StringUtils.escapeForXML(keyword) + "</keyword>"
				+ "<startRow>" + super.getStartRow() + "</startRow>" + "<endRow>" + super.getMaxRow() + "</endRow>"
				+"</query>";
		iq.setChildElementXML(childXML);
		
		return iq;		
	}
}
