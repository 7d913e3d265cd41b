/*
 * Builds and queues a GET for one merchant's details. The id string is passed through
 * SystemUtil.isIntNull before the query is built. The query always declares version 1.5, and the
 * packet is tagged with a fresh id, with the callback registered under it, before it is queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;
import com.gardefen.andriod.util.SystemUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 优惠商家的信息
 * 
 */
public class MerchantXMPPClient extends XMPPClient {

	/**
	 * 优惠商家信息
	 * 
	 * @param mcid
	 */
	public MerchantXMPPClient(final String mcid,
			final XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(SystemUtil.isIntNull(mcid));
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final Integer mcid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		// mcid is an Integer, so its string form is concatenated into the mcid element.
		String xml = "<query xmlns=\"dw:merchant\"><mcid>" + mcid
				+ "</mcid><version>1.5</version></query>";
		qq.setChildElementXML(xml);
		return qq;
	}

}
