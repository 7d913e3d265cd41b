/*
 * Requests one page of a merchant's magazines: the constructor records the paging, builds the GET
 * query, gives it a fresh packet ID, registers the callback under that ID and queues the packet
 * with addPacket.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 获取杂志通信对象
 */
public class MagezineXMPPClient extends XMPPClient {
	// 杂志通信对象构造器
	// @param mcid 商家ID
	// @param callBackHandler 回调句柄
	public MagezineXMPPClient(String mcid, int startRow, int maxRow,
			XMPPCallbackInterface callBackHandler) {
		// Paging must be set before getIQPacket, which reads it while building the XML; startRow 0
		// and maxRow 10 give <startRow>0</startRow><endRow>10</endRow>.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet iqPacket = getIQPacket(mcid);
		String packetID = getpacketID();
		iqPacket.setPacketID(packetID);
		this.addCallbackHandler(packetID, callBackHandler);
		super.addPacket(iqPacket);
	}

	// 获取请求商家杂志的信息包
	public IQPacket getIQPacket(String mcid) {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.GET);

		String childElementXML = "<query xmlns=\"dw:merchant:magazine\">"
				+ "<mcid>" + mcid + "</mcid>" + "<startRow>"
				+ super.getStartRow() + "</startRow>" + "<endRow>"
				+ super.getMaxRow() + "</endRow>" + "</query>";
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}
}
