/*
 * Builds and queues IQ requests for a merchant check-in queue, all under one namespace. They are a
 * SET that signs a user in with a count, a GET for a user's queue entry looked up by merchant or
 * by queue id, and a GET for queue ranking. The three constructors share the same steps and pick a
 * builder overload by argument types. Each then logs the generated packet id, tags the packet,
 * registers the callback under that id and queues it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;
import com.gardefen.andriod.util.SystemUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 优惠商家签到队列
 * 
 */
public class MerchantQueueXMPPClient extends XMPPClient {

	/**
	 * 签到
	 * 
	 * @param num
	 * @param mcid
	 * @param uid
	 */
	public MerchantQueueXMPPClient(final String num, final String mcid,
			final String uid, final XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(num, mcid, uid);
		String packetID = getpacketID();
		SystemUtil.Log("packetID", "=====" + packetID, "v");
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * 查询用户签到队列信息
	 * 
	 * @param mcid
	 * @param uid
	 * @param ismcid
	 */
	public MerchantQueueXMPPClient(final String mcid, final String uid,
			final boolean ismcid, final XMPPCallbackInterface callBackHandler) {
		// When ismcid is true the first argument is sent as mcid; when it is false the same string
		// is sent as qid.
		Packet packet = getIQPacket(mcid, uid, ismcid);
		String packetID = getpacketID();
		SystemUtil.Log("packetID", "=====" + packetID, "v");
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * 签到排名
	 * 
	 * @param mcid
	 * @param qid
	 * @param max
	 * @param isrefresh
	 * @param callBackHandler
	 */
	public MerchantQueueXMPPClient(final String mcid, final String qid,
			final String max, final boolean isrefresh,
			final XMPPCallbackInterface callBackHandler) {
		// The literal true with three strings selects the four-parameter ranking overload rather
		// than the three-string sign-in builder. The query it builds carries only mcid, qid and
		// max.
		Packet packet = getIQPacket(mcid, qid, max, true);
		String packetID = getpacketID();
		SystemUtil.Log("packetID", "=====" + packetID, "v");
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * This is a SET request, and each string is XML-escaped, so a value such as a&b is sent as
	 * a&amp;b.
	 */
	public IQPacket getIQPacket(String num, String mcid, String uid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		String xml = "<query xmlns=\"dw:merchant:queue\"><num>"
				+ StringUtils.escapeForXML(num) + "</num><mcid>"
				+ StringUtils.escapeForXML(mcid) + "</mcid>" + "<uid>"
				+ StringUtils.escapeForXML(uid) + "</uid></query>";
		qq.setChildElementXML(xml);
		return qq;
	}

	/**
	 * Both branches build a GET in the same namespace; they differ only in the name of the first
	 * element.
	 */
	public IQPacket getIQPacket(String mcid, String uid, boolean ismcid) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		if (ismcid) {
			String xml = "<query xmlns=\"dw:merchant:queue\"><mcid>"
					+ StringUtils.escapeForXML(mcid) + "</mcid>" + "<uid>"
					+ StringUtils.escapeForXML(uid) + "</uid></query>";
			qq.setChildElementXML(xml);
		} else {
			String xml = "<query xmlns=\"dw:merchant:queue\"><qid>"
					+ StringUtils.escapeForXML(mcid) + "</qid>" + "<uid>"
					+ StringUtils.escapeForXML(uid) + "</uid></query>";
			qq.setChildElementXML(xml);
		}
		return qq;
	}

	public IQPacket getIQPacket(String mcid, String qid, String max,
			boolean isrefresh) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		// The max argument is sent in a maxqueue element.
		String xml = "<query xmlns=\"dw:merchant:queue\"><mcid>"
				+ StringUtils.escapeForXML(mcid) + "</mcid>" + "<qid>"
				+ StringUtils.escapeForXML(qid) + "</qid><maxqueue>"
				+ StringUtils.escapeForXML(max) + "</maxqueue></query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
