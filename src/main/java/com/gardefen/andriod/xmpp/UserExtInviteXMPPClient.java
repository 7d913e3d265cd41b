/*
 * Queues one dw:user:ext:invite set that sends an invitation from an external account. Every field
 * is written into the query whether or not it applies to the chosen channel.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 通过外部帐号(邮箱/MSN)邀请好友
 */
public class UserExtInviteXMPPClient extends XMPPClient {

	/**
	 * @param to 被邀请人的邮箱或MSN
	 * @param msn 发送邀请的MSN帐号(邮箱邀请时为空)
	 * @param mail 发送邀请的邮箱帐号(MSN邀请时为空)
	 * @param password 外部帐号密码
	 * @param message 邀请内容
	 * @param callBackHandler 回调句柄(可为空)
	 */
	public UserExtInviteXMPPClient(String to, String msn, String mail,
			String password, String message,
			XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(to, msn, mail, password, message);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		// With a null handler, addCallbackHandler stores nothing. The reply filter then ignores
		// the reply, and startTimeout returns without scheduling a task.
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(String to, String msn, String mail,
			String password, String message) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		// All five strings are escaped, including the external account password that travels
		// inside the query.
		String xml = "<query xmlns=\"dw:user:ext:invite\">"
				+ "<to>" + StringUtils.escapeForXML(to) + "</to>"
				+ "<msn>" + StringUtils.escapeForXML(msn) + "</msn>"
				+ "<mail>" + StringUtils.escapeForXML(mail) + "</mail>"
				+ "<password>" + StringUtils.escapeForXML(password) + "</password>"
				+ "<message>" + StringUtils.escapeForXML(message) + "</message>"
				+ "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
