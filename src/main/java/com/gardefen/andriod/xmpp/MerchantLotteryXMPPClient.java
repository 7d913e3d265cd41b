/*
 * Queues a paged request for the current user's prize records: the constructor stores the paging,
 * builds the query, gives it a fresh packet ID, registers the callback under it and passes the
 * packet to addPacket.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 根据个人信息拉去抽奖信息
 */
public class MerchantLotteryXMPPClient extends XMPPClient {

	// 根据个人信息拉去抽奖信息 回调句柄
	public MerchantLotteryXMPPClient(int startRow, int maxRow,
			XMPPCallbackInterface callBackHandler) {
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet iqPacket = getupidIQPacket();
		String packetID = getpacketID();
		iqPacket.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(iqPacket);
	}

	// 获取请求用户中奖信息的信息包
	public IQPacket getupidIQPacket() {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.GET);
		// No user is named in the query; only the paging goes in, with maxRow written as endRow.
		String childElementXML = "<query xmlns=\"dw:user:prized\">"
				+ "<startRow>" + super.getStartRow() + "</startRow>"
				+ "<endRow>" + super.getMaxRow() + "</endRow>" + "</query>";
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}
}
