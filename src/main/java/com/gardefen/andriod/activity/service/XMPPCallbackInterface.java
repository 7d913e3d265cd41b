/*
 * Implementers below get error replies and missed replies here too.
 */
package com.gardefen.andriod.activity.service;

import org.jivesoftware.smack.packet.Packet;

/**
 * XMPP回调接口: 收到与请求包ID相同的回复包时调用.
 */
public interface XMPPCallbackInterface {

	void xmppCallback(Packet packet);
}
