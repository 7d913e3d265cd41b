/*
 * Queues one dw:user:ext:provider set built from the fields of a UserExtProvider object,
 * registering the callback under the packet's new ID.
 */
package com.gardefen.andriod.xmpp;

import com.cyraria.openfire.model.UserExtProvider;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 提交外部帐号(3 MSN / 4 邮箱)
 */
public class UserExtProviderXMPPClient extends XMPPClient {

	public UserExtProviderXMPPClient(UserExtProvider userExtProvider,
			XMPPCallbackInterface callBackHandler) {
		Packet packet = getIQPacket(userExtProvider);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(UserExtProvider userExtProvider) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.SET);
		// uid, pid and issyn are concatenated with their string conversion, while account and
		// password are escaped. The object is read once at build time, so later changes to it do
		// not reach the queued packet.
		String xml = "<query xmlns=\"dw:user:ext:provider\">"
				+ "<uid>" + userExtProvider.getUid() + "</uid>"
				+ "<pid>" + userExtProvider.getPid() + "</pid>"
				+ "<account>" + StringUtils.escapeForXML(userExtProvider.getAccount()) + "</account>"
				+ "<password>" + StringUtils.escapeForXML(userExtProvider.getPassword()) + "</password>"
				+ "<issyn>" + userExtProvider.getIssyn() + "</issyn>"
				+ "</query>";
		qq.setChildElementXML(xml);
		return qq;
	}
}
