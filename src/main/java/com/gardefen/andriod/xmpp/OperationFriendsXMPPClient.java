/*
 * Answers a friend request by queueing a presence stanza: "subscribed" accepts the request, and
 * "unsubscribe" sends an unsubscribed presence to decline it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;

import org.jivesoftware.smack.packet.Presence;

/**
 * 操作好友
 * 
 */
public class OperationFriendsXMPPClient extends XMPPClient {

	/**
	 * 操作好友
	 * 
	 * @param userName
	 */
	public OperationFriendsXMPPClient(final String userName,
			final XMPPCallbackInterface callBackHandler, final String subscrib) {

		Presence subscribe = null;

		if (subscrib.equals("subscribed")) {// 同意添加好友
			subscribe = new Presence(Presence.Type.subscribed);

		} else if (subscrib.equals("unsubscribe")) {// 拒绝添加好友
			subscribe = new Presence(Presence.Type.unsubscribed);

		}
		// The bare user name is turned into a full address by appending a fixed server domain.
		subscribe.setTo(userName + "@" + "im.example");
		// The presence's own packet id is used as the callback key, rather than an id from
		// getpacketID.
		addCallbackHandler(subscribe.getPacketID(), callBackHandler);
		super.addPacket(subscribe);
	}

}
