/*
 * Builds one dw:user:binding IQ that either asks about a binding or requests one. The two public
 * constructors differ only in whether an account is given, and both delegate to the private
 * constructor with GET or SET. That constructor builds the packet, assigns the ID, registers the
 * callback and queues the packet.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 帐号绑定 dw:user:binding (UserBindingIQProvider, one userBinding in the reply).
 * get: the user's binding of that type (mail/mobile); set: bind that account, the server sends
 * it a code (confirm with UserBindingConfirmXMPPClient).
 */
public class UserBindingXMPPClient extends XMPPClient {

	/**
	 * 查询绑定状态
	 * @param uid 用户ID
	 * @param type mail/mobile
	 */
	public UserBindingXMPPClient(int uid, String type,
			XMPPCallbackInterface callBackHandler) {
		// The query form passes a null account, which makes getIQPacket leave out the account
		// element.
		this(IQ.Type.GET, uid, type, null, callBackHandler);
	}

	/**
	 * 申请绑定
	 * @param uid 用户ID
	 * @param type mail/mobile
	 * @param account 邮箱或手机号
	 */
	public UserBindingXMPPClient(int uid, String type, String account,
			XMPPCallbackInterface callBackHandler) {
		this(IQ.Type.SET, uid, type, account, callBackHandler);
	}

	/**
	 * All construction goes through here, so both IQ types get the same ID and callback handling.
	 */
	private UserBindingXMPPClient(IQ.Type iqType, int uid, String type,
			String account, XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(iqType, uid, type, account);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	private IQPacket getIQPacket(IQ.Type iqType, int uid, String type,
			String account) {
		IQPacket iq = new IQPacket();
		iq.setType(iqType);
		String childXML = "<query xmlns=\"dw:user:binding\">" + "<uid>" + uid
				+ "</uid>" + "<type>" + type + "</type>";
		if (account != null) {
			childXML += "<account>" + StringUtils.escapeForXML(account)
					+ "</account>";
		}
		childXML += "</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
}
