/*
 * Turns an XMPP reply into a message whose "data" flag is true when the packet carries no error
 * and false otherwise, then posts it to itself, where handleMessage reads the flag back.
 */
package com.gardefen.andriod.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

public class StatisticsHandler extends Handler implements XMPPCallbackInterface {
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread creating this object,
	 * and that thread handles the posted messages.
	 */
	public StatisticsHandler() {
		super();
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		data.getBoolean("data");
	}

	@Override
	public void xmppCallback(Packet packet) {
		Message msg = new Message();
		Bundle data = new Bundle();
        XMPPError error = packet.getError();
        if(error == null){
        	data.putBoolean("data", true);
        } else {
        	data.putBoolean("data", false);
        }
        msg.setData(data);
        sendMessage(msg);
	}
}
