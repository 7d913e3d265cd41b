/*
 * Queues a paged request for a merchant's branch outlets, optionally including the device
 * position: the constructor stores the paging, builds the query, assigns a fresh packet ID,
 * registers the callback under it and calls addPacket.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;
import com.baidu.location.BDLocation;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 商户网点访问对像用于获取商户网点信息并绑定回调句柄
 */
public class MerchantOutletXMPP extends XMPPClient {
	// 商户网点访问对像构造器
	// @param mcid 商家ID
	// @param myLocation 定位信息
	// @param callBackHandler 回调句柄
	public MerchantOutletXMPP(int mcid, BDLocation myLocation, int startRow,
			int maxRow, XMPPCallbackInterface callBackHandler) {
		// Set before getIQPacket because the XML reads these values at build time.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet iqPacket = getIQPacket(mcid, myLocation);

		String packetID = getpacketID();
		iqPacket.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(iqPacket);
	}

	// 构造获取商户网点信息的信息包
	// @param mcid 商家ID
	// @param myLocation 定位信息
	public IQPacket getIQPacket(int mcid, BDLocation myLocation) {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.GET);

		String childElementXML = null;
		// With a location, longitude and latitude go between mcid and the paging elements. A null
		// location sends the same query without them rather than failing, so startRow 0 and maxRow
		// 10 still give <startRow>0</startRow><endRow>10</endRow>.
		if (myLocation != null) {
			childElementXML = "<query xmlns=\"dw:merchant:all:branch\">"
					+ "<mcid>" + mcid + "</mcid>" + "<longitude>"
					+ myLocation.getLongitude() + "</longitude>"
					+ "<latitude>" + myLocation.getLatitude() + "</latitude>"
					+ "<startRow>"
					+ super.getStartRow()
					+ "</startRow>" + "<endRow>" + super.getMaxRow()
					+ "</endRow>" + "</query>";
		} else {
			childElementXML = "<query xmlns=\"dw:merchant:all:branch\">"
					+ "<mcid>" + mcid + "</mcid>" + "<startRow>"
					+ super.getStartRow() + "</startRow>" + "<endRow>"
					+ super.getMaxRow() + "</endRow>" + "</query>";
		}
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}
}
