/*
 * Uploads a user's contact book with a SET and fetches it back page by page with a GET, both under
 * the user contact namespace. Each constructor builds its packet, stamps it with a fresh id,
 * registers the handler under that id and queues it. The paging constructor stores startRow and
 * maxRow first because the builder reads them.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 通讯录
 * 
 */
public class PhoneBookXMPPClient extends XMPPClient {

	/**
	 * 通讯录上传
	 * 
	 * @param uid
	 * @param userContact
	 */
	public PhoneBookXMPPClient(final String uid,
			final String userContact, final XMPPCallbackInterface phonebookHandler) {
		Packet packet = getIQPacket(uid, userContact);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, phonebookHandler);
		super.addPacket(packet);
	}
	
	/**
	 * 通讯录分页查询
	 * @param uid
	 * @param startRow
	 * @param maxRow
	 * @param phonebookHandler
	 */
	public PhoneBookXMPPClient(final int uid,
			final int startRow,final int maxRow, final XMPPCallbackInterface phonebookHandler) {
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet packet = getIQPacket(uid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, phonebookHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final String uid ,final String userContact) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		// Unlike uid, userContact is inserted verbatim, so the caller must pass XML elements that
		// are already well formed and escaped.
		String xml = "<query xmlns=\"dw:user:contact\"><uid>" + StringUtils.escapeForXML(uid)+"</uid>"+ userContact +"</query>";
		qq.setChildElementXML(xml);
		return qq;
	}
	
	public IQPacket getIQPacket(final int uid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		// endRow carries maxRow, so startRow 0 and maxRow 50 produce
		// <startRow>0</startRow><endRow>50</endRow>.
		String xml = "<query xmlns=\"dw:user:contact\"><uid>" + uid+"</uid><startRow>" + super.getStartRow() + "</startRow>" +
				"<endRow>" + super.getMaxRow() + "</endRow></query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
