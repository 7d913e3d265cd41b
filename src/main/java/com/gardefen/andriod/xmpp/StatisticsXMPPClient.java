/*
 * Reports one usage statistic to the server as a SET under the user stats namespace. The query
 * carries uid, type, oid, count and a time string supplied by the caller. The constructor builds
 * the packet, tags it with a fresh id, registers the callback under that id and queues it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.UserStats;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 统计
 * 
 */
public class StatisticsXMPPClient extends XMPPClient {

	public StatisticsXMPPClient(final UserStats userStats,final String date,
			final XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(userStats,date);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(final UserStats userStats,String date) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		// A null oid becomes an empty oid element rather than the text "null".
		String oid = "";
		if (userStats.getOid() != null) {
			oid = userStats.getOid().toString();
		}
		String xml = "<query xmlns=\"dw:user:stats\"><uid>" + userStats.getUid()
				+ "</uid>" + "<type>" + userStats.getType() + "</type>"
				+ "<oid>" + StringUtils.escapeForXML(oid) + "</oid>" + "<count>"
				+ userStats.getCount() + "</count>"+ "<time>"
				+ StringUtils.escapeForXML(date) + "</time></query>";
		qq.setChildElementXML(xml);
		// Logs the complete query XML at verbose level before returning the packet.
		SystemUtil.Log("statsXML", "statsXML======" + xml, "v");
		return qq;
	}

}
