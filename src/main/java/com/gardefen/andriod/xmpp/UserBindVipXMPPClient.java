/*
 * Queues one dw:user:bind:vip set that binds a user to an existing card. The constructor builds
 * the packet, tags it with a new packet ID, maps that ID to the callback and adds it to the
 * instance's packet list for a later handle() call.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户绑定已有会员卡
 */
public class UserBindVipXMPPClient extends XMPPClient {

	/**
	 * @param uid 用户ID
	 * @param vnumber 会员卡卡号
	 * @param captcha 会员卡验证码
	 * @param isupload 是否需要验证码
	 * @param vid 会员卡ID
	 * @param mcid 商户ID
	 * @param callBackHandler 回调句柄
	 */
	public UserBindVipXMPPClient(int uid, String vnumber, String captcha,
			int isupload, int vid, int mcid,
			XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(uid, vnumber, captcha, isupload, vid, mcid);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * The int fields (uid, isupload, vid, mcid) are written as decimal digits, and only the two
	 * strings are escaped. For example, uid 12, isupload 0, vid 3 and mcid 7 give <uid>12</uid>,
	 * <isupload>0</isupload>, <vid>3</vid> and <mcid>7</mcid>.
	 */
	public IQPacket getIQPacket(int uid, String vnumber, String captcha,
			int isupload, int vid, int mcid) {
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);
		String childXML = "<query xmlns=\"dw:user:bind:vip\">"
				+ "<uid>" + uid + "</uid>"
				+ "<vnumber>" + StringUtils.escapeForXML(vnumber) + "</vnumber>"
				+ "<captcha>" + StringUtils.escapeForXML(captcha) + "</captcha>"
				+ "<isupload>" + isupload + "</isupload>"
				+ "<vid>" + vid + "</vid>"
				+ "<mcid>" + mcid + "</mcid>"
				+ "</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
}
