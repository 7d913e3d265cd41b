/*
 * Queues one paged dw:user:ext:friends get that lists the friends found in an external account.
 * The two constructors store the paging window and then differ only in whether an extFriend value
 * is passed. getIQPacket picks the XML layout from that value.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 获取外部帐号(邮箱/MSN)中的好友
 */
public class UserExtFriendsXMPPClient extends XMPPClient {

	/**
	 * 邮箱好友
	 * @param uid 用户ID
	 * @param account 外部帐号
	 */
	public UserExtFriendsXMPPClient(int uid, String account, int startRow,
			int maxRow, XMPPCallbackInterface callBackHandler) {
		// The window is stored before getIQPacket reads it back. Otherwise the startRow and endRow
		// elements would both be 0.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		// Passing null for extFriend selects the branch without an extFriend element.
		Packet packet = getIQPacket(uid, account, null);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	/**
	 * MSN好友
	 * @param uid 用户ID
	 * @param account 外部帐号
	 * @param extFriend "android_"+用户名
	 */
	public UserExtFriendsXMPPClient(int uid, String account, String extFriend,
			int startRow, int maxRow, XMPPCallbackInterface callBackHandler) {
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);
		Packet packet = getIQPacket(uid, account, extFriend);
		String packetID = getpacketID();
		packet.setPacketID(packetID);
		addCallbackHandler(packetID, callBackHandler);
		super.addPacket(packet);
	}

	public IQPacket getIQPacket(int uid, String account, String extFriend) {
		IQPacket qq = new IQPacket();
		qq.setType(IQ.Type.GET);
		String xml = "";
		// null is the only value that drops the element. An empty string still takes the second
		// branch and sends an empty <extFriend></extFriend>.
		if (extFriend == null) {
			xml = "<query xmlns=\"dw:user:ext:friends\">"
					+ "<uid>" + uid + "</uid>"
					+ "<account>" + StringUtils.escapeForXML(account) + "</account>"
					+ "<startRow>" + super.getStartRow() + "</startRow>"
					+ "<endRow>" + super.getMaxRow() + "</endRow>"
					+ "</query>";
		} else {
			xml = "<query xmlns=\"dw:user:ext:friends\">"
					+ "<uid>" + uid + "</uid>"
					+ "<account>" + StringUtils.escapeForXML(account) + "</account>"
					+ "<extFriend>" + StringUtils.escapeForXML(extFriend) + "</extFriend>"
					+ "<startRow>" + super.getStartRow() + "</startRow>"
					+ "<endRow>" + super.getMaxRow() + "</endRow>"
					+ "</query>";
		}
		qq.setChildElementXML(xml);
		return qq;
	}
}
