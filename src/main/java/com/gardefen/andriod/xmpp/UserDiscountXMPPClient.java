/*
 * Queues one dw:merchant:discount:details get for a single coupon, identified by uid and coupon
 * ID. The callback is registered under the packet's new ID.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 商品券详情
 */
public class UserDiscountXMPPClient extends XMPPClient {

	/**
	 * @param uid 用户ID
	 * @param mcdid 商品券ID
	 * @param callBackHandler 回调句柄
	 */
	public UserDiscountXMPPClient(int uid, String mcdid,
			XMPPCallbackInterface callBackHandler) {
		Packet iqPacket = getIQPacket(uid, mcdid);
		String packetID = getpacketID();
		iqPacket.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(iqPacket);
	}

	public IQPacket getIQPacket(int uid, String mcdid) {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.GET);

		// mcdid is a String and is escaped, while the version element is a fixed literal sent with
		// every request.
		String childElementXML = "<query xmlns=\"dw:merchant:discount:details\">"
				+ "<uid>" + uid + "</uid>"
				+ "<mcdid>" + StringUtils.escapeForXML(mcdid) + "</mcdid>"
				+ "<version>1.5</version>" + "</query>";
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}
}
