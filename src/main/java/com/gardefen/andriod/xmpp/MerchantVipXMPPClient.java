/*
 * Builds and queues a paged GET for merchant VIP discount listings, which can be filtered by a
 * search key and a city code. The constructor stores the paging values and lets getIQPacket pick
 * one of four query shapes. It then tags the packet with a fresh id, registers the callback under
 * that id and queues it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 优惠商家的联盟pn折扣
 * 
 */
public class MerchantVipXMPPClient extends XMPPClient {

	/**
	 * 优惠商家的联盟pn折扣/key为商家的编号或者商家名称
	 * 
	 * @param cid
	 *            为null的传""
	 */
	public MerchantVipXMPPClient(final int uid, final int startRow,
			final int maxRow, final String version, final String cid,
			final int citycode, final String key,
			final XMPPCallbackInterface callBackHandler) {
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		// The argument order differs from the constructor here: key comes before cid.
		Packet packet = getIQPacket(uid, version, citycode, key,cid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final int uid, final String version,
			final int citycode, final String key,final String cid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		String xml = "";
		// All text fields are escaped up front; uid, citycode and the paging values are ints and
		// go in unescaped.
		final String cidText = StringUtils.escapeForXML(cid);
		final String keyText = StringUtils.escapeForXML(key);
		final String versionText = StringUtils.escapeForXML(version);
		// The four shapes come from two tests: a non-empty key adds searchkey, and a non-zero
		// citycode adds citycode. For key "" and citycode 0 only uid, cid, version, startRow and
		// endRow are sent. For key "tea" and citycode 21 both extra elements are included.
		if (key != null && !"".equals(key)) {
			if (citycode != 0) {
				xml = "<query xmlns=\"dw:merchant:vip\">" + "<uid>" + uid
						+ "</uid>"+"<cid>" + cidText + "</cid>" + "<searchkey>" + keyText + "</searchkey>"
						+ "<version>" + versionText + "</version>" 
						+"<citycode>" + citycode + "</citycode>"
						+ "<startRow>" + super.getStartRow() + "</startRow>"
						+ "<endRow>" + super.getMaxRow() + "</endRow></query>";
			} else {
				// A key is present and citycode is 0, so searchkey is sent without citycode.
				xml = "<query xmlns=\"dw:merchant:vip\">" + "<uid>" + uid
						+ "</uid>"+"<cid>" + cidText + "</cid>"+ "<searchkey>" + keyText + "</searchkey>"
						+ "<version>" + versionText + "</version>" + "<startRow>"
						+ super.getStartRow() + "</startRow>" + "<endRow>"
						+ super.getMaxRow() + "</endRow></query>";
			}
		} else {
			// There is no key; citycode alone decides whether the citycode element is added.
			if (citycode != 0) {
				xml = "<query xmlns=\"dw:merchant:vip\">" + "<uid>" + uid
						+ "</uid>"+"<cid>" + cidText + "</cid>" + "<version>" + versionText + "</version>" 
						+"<citycode>" + citycode + "</citycode>"
						+ "<startRow>" + super.getStartRow() + "</startRow>"
						+ "<endRow>" + super.getMaxRow() + "</endRow></query>";
			} else {
				xml = "<query xmlns=\"dw:merchant:vip\">" + "<uid>" + uid
						+ "</uid>" +"<cid>" + cidText + "</cid>" + "<version>" + versionText + "</version>" + "<startRow>"
						+ super.getStartRow() + "</startRow>" + "<endRow>"
						+ super.getMaxRow() + "</endRow></query>";
			}
		}
		qq.setChildElementXML(xml);
		return qq;
	}
}
