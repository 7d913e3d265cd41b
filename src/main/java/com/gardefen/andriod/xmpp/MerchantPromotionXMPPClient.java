/*
 * Builds and queues a paged GET for a merchant's promotion list, sending the merchant id and the
 * caller's latitude and longitude as text. The constructor stores the paging values, builds the
 * query and tags it with a fresh packet id. It then registers the callback under that id and
 * queues the packet.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 优惠商家促销活动列表
 * 
 */
public class MerchantPromotionXMPPClient extends XMPPClient {

	/**
	 * 商家信息
	 * 
	 * @param mcid
	 */
	public MerchantPromotionXMPPClient(final String mcid,
			final String latitude, final String longitude, final int startRow,
			final int maxRow, final XMPPCallbackInterface callBackHandler) {
		// This must come before getIQPacket, which reads these values back into startRow and
		// endRow.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet packet = getIQPacket(mcid, latitude, longitude);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final String mcid,
			final String latitude,final String longitude) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		// String inputs are XML-escaped and the paging ints are written as they are; endRow holds
		// the maxRow value.
		String xml = "<query xmlns=\"dw:merchant:promotion\"><mcid>" + StringUtils.escapeForXML(mcid)
				+ "</mcid><latitude>"+StringUtils.escapeForXML(latitude)+"</latitude><longitude>"+StringUtils.escapeForXML(longitude)+"</longitude><startRow>"
				+ super.getStartRow() + "</startRow>" + "<endRow>"
				+ super.getMaxRow() + "</endRow></query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
