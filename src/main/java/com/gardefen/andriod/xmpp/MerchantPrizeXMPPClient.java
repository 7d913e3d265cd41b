/*
 * Builds and queues XMPP IQ requests for merchant prize draws: a paged prize list for one
 * merchant, a single prize record looked up by upid, and a SET that pushes a prize message to a
 * friend. Each constructor builds its packet with one of the getIQPacket methods and stamps it
 * with an id from getpacketID. It then registers the callback under that id and passes the packet
 * to addPacket. The list constructor has to store the paging values on the superclass first,
 * because the builder reads them back.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 优惠商家下的抽奖
 * 
 */
public class MerchantPrizeXMPPClient extends XMPPClient {

	/**
	 * 抽奖
	 * 
	 * @param mcid
	 */
	public MerchantPrizeXMPPClient(final int mcid, final int startRow,
			final int maxRow, final XMPPCallbackInterface callBackHandler) {
		// These are set before getIQPacket runs, because that method reads getStartRow and
		// getMaxRow while it composes the query.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet packet = getIQPacket(mcid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		// The handler is keyed by the same id that was just set on the packet, and it is
		// registered before the packet is queued.
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * 抽奖记录
	 * 
	 * @param upid
	 */
	public MerchantPrizeXMPPClient(final int upid,
			final XMPPCallbackInterface callBackHandler) {
		Packet packet = getupidIQPacket(upid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * 通知好友信息
	 * 
	 * @param upid
	 */
	public MerchantPrizeXMPPClient(final String upid, final String uid,
			final String touid, final String type,
			final XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(upid, uid, touid, type);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final int mcid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		// The endRow element carries maxRow unchanged, so startRow 20 and maxRow 10 produce
		// <startRow>20</startRow><endRow>10</endRow>.
		String xml = "<query xmlns=\"dw:merchant:prize\"><mcid>" + mcid
				+ "</mcid>" + "<startRow>" + super.getStartRow() + "</startRow>"
				+ "<endRow>" + super.getMaxRow() + "</endRow></query>";
		qq.setChildElementXML(xml);
		return qq;
	}

	public IQPacket getupidIQPacket(final int upid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		// The upid value is written into an mcid element under the user prize namespace, and no
		// paging fields are sent.
		String xml = "<query xmlns=\"dw:user:prize\"><mcid>" + upid
				+ "</mcid></query>";
		qq.setChildElementXML(xml);
		return qq;
	}

	public IQPacket getIQPacket(String upid, String uid, String touid,
			String type) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		// This is a SET rather than a GET, and every string is XML-escaped before it is inserted.
		String xml = "<query xmlns=\"dw:push:prise:message\"><upid>"
				+ StringUtils.escapeForXML(upid) + "</upid><uid>"
				+ StringUtils.escapeForXML(uid) + "</uid>" + "<touid>"
				+ StringUtils.escapeForXML(touid) + "</touid><type>"
				+ StringUtils.escapeForXML(type) + "</type></query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
