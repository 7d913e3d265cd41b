/*
 * Queues a request for the merchant category list: the constructor builds an empty GET query,
 * assigns a fresh packet ID, registers the callback under it and hands the packet to addPacket.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 获取商家大类访问对象
 */
public class MerchantCategoryXMPPClient extends XMPPClient {
	// 获取商家大类访问对象构造器
	// @param callBackHandler 回调句柄
	public MerchantCategoryXMPPClient(XMPPCallbackInterface callBackHandler) {
		Packet iqPacket = getIQPacket();
		String packetID = getpacketID();
		// The ID is set on the packet before registering, so the callback key equals the ID the
		// reply is matched by.
		iqPacket.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(iqPacket);
	}

	// 获取请求商家大类列表的信息包
	public IQPacket getIQPacket() {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.GET);

		String childElementXML = "<query xmlns=\"dw:merchant:category\"></query>";
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}
}
