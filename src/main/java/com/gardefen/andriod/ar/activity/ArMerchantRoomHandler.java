/*
 * Receives merchant-room replies through xmppCallback and hands each packet to this Handler's
 * thread inside a Bundle under "data". handleMessage replaces the stored rooms with the received
 * list, saving them under ArMyFriendHandler.mcid, and then tells dialogHandler 0 on success or 1
 * otherwise.
 */
package com.gardefen.andriod.ar.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.ArMerchantRoomPacket;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class ArMerchantRoomHandler extends Handler implements XMPPCallbackInterface{
	Context mcontext;
	Handler dialogHandler;
	int mcid = 0;

	public ArMerchantRoomHandler(Context mcontext,Handler dialogHandler) {
		super();
		this.mcontext = mcontext;
		this.dialogHandler = dialogHandler;
	}
	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData(); 
		// The same "data" object is read twice, first as AndroidIQPacket for the success flag and
		// then as ArMerchantRoomPacket, so a successful reply must be an ArMerchantRoomPacket.
		AndroidIQPacket androidIQPacket = (AndroidIQPacket)bundle.getSerializable("data");
		if(androidIQPacket.isSucceed()){
			ArMerchantRoomDBHelper arMerchantRoomDBHelper = new ArMerchantRoomDBHelper(mcontext, 
					"ArMerchantRoomDBHelper", null, DWConstants.SQLLite_VERSION);
			ArMerchantRoomPacket merchantRoomPacket = (ArMerchantRoomPacket)bundle.getSerializable("data");
			List<ArMerchantRoom> merchantRoomList = merchantRoomPacket.getMerchantRoomList();
			// Old rows are wiped only when the new list is non-empty, so an empty reply leaves the
			// previous cache in place.
			if(merchantRoomList.size()>0){
				arMerchantRoomDBHelper.deleteData();
			}
			for (int i = 0; i < merchantRoomList.size(); i++) {
				ArMerchantRoom arMerchantRoom = merchantRoomList.get(i);
				arMerchantRoomDBHelper.save(arMerchantRoom, ArMyFriendHandler.mcid);
			}
			dialogHandler.sendEmptyMessage(0);
		} else {
			// no answer in time: the merchant's rooms are not known (1)
			dialogHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void xmppCallback(Packet packet) {
		// super() bound this Handler to the looper of the thread that built it, so sendMessage
		// makes handleMessage run there whichever thread calls xmppCallback.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putSerializable("data", (Serializable) packet);
		msg.setData(data);
		sendMessage(msg);
	}

}
