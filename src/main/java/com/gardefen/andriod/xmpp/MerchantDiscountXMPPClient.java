/*
 * Builds and queues requests in the merchant discount namespace, in one of two forms chosen by
 * constructor: a query for a user's coupon by uid and mcdid, or a paged query for all discounts of
 * merchant mcid. Each constructor builds its packet, gives it a fresh packet ID, registers the
 * callback under that ID and queues the packet with addPacket.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 用户下载商品券访问对象
 */
public class MerchantDiscountXMPPClient extends XMPPClient {

	/**
	 * Set only by the uid/mcdid constructor; the paged constructor leaves it 0.
	 */
	public int uid;

	// @param callBackHandler 回调句柄
	public MerchantDiscountXMPPClient(int uid, int mcdid,
			XMPPCallbackInterface callBackHandler) {
		this.uid = uid;

		Packet iqPacket = getIQPacket(uid, mcdid);
		String packetID = getpacketID();
		iqPacket.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(iqPacket);
	}

	// 获取商户折扣对象
	// @param mcid 商家ID
	// @param callBackHandler 回调句柄
	public MerchantDiscountXMPPClient(int mcid, int startRow, int maxRow,
			XMPPCallbackInterface callBackHandler) {
		// Paging is stored first because getIQPacket(int) reads it into startRow and endRow;
		// startRow 20 with maxRow 10 sends 20 and 10.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet iqPacket = getIQPacket(mcid);
		String packetID = getpacketID();
		iqPacket.setPacketID(packetID);
		this.addCallbackHandler(packetID, callBackHandler);
		super.addPacket(iqPacket);
	}

	// 获取用户下载商品券的信息包
	public IQPacket getIQPacket(int uid, int mcdid) {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.GET);

		String childElementXML = "<query xmlns=\"dw:merchant:discount\">"
				+ "<uid>" + uid + "</uid>" + "<mcdid>" + mcdid + "</mcdid>"
				+ "<version>1.5</version>" + "</query>";
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}

	// 获取请求商家下所有商户包
	// @param mcid 商家ID
	public IQPacket getIQPacket(int mcid) {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.GET);

		String childElementXML = "<query xmlns=\"dw:merchant:discount\">"
				+ "<mcid>" + mcid + "</mcid>" + "<version>1.5</version>"
				+ "<startRow>" + super.getStartRow() + "</startRow>"
				+ "<endRow>" + super.getMaxRow() + "</endRow>" + "</query>";
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}
}
