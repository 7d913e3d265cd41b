/*
 * Turns an XMPP reply into an empty message 0 on this handler's thread, dropping the packet
 * itself. handleMessage does nothing beyond the base class.
 */
package com.gardefen.andriod.activity.handler;

import android.os.Handler;
import android.os.Message;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;

import org.jivesoftware.smack.packet.Packet;

/**
 * 添加用户好友Handler
 */
public class AddUserFriendsHandler extends Handler implements
		XMPPCallbackInterface {

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	public void xmppCallback(Packet packet) {
		this.sendEmptyMessage(0);
	}

}
