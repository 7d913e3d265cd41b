/*
 * Builds and queues a paged GET for the union relations of one merchant. The constructor stores
 * startRow and maxRow first because the builder reads them back. The packet then gets a fresh id,
 * the callback is registered under that id, and the packet is queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 优惠商家的商家联盟
 * 
 */
public class MerchantUnionXMPPClient extends XMPPClient {

	/**
	 * 优惠商家的商家联盟
	 * 
	 * @param mcid
	 */
	public MerchantUnionXMPPClient(final int mcid, final int startRow,
			final int maxRow, final XMPPCallbackInterface callBackHandler) {
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet packet = getIQPacket(mcid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final int mcid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		// mcid is an int, so it is written without escaping, and endRow holds the maxRow value.
		String xml = "<query xmlns=\"dw:vip:union:relation\"><mcid>" + mcid
				+ "</mcid>" + "<startRow>" + super.getStartRow() + "</startRow>"
				+ "<endRow>" + super.getMaxRow() + "</endRow></query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
