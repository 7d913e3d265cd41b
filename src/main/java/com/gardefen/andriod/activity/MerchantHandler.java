/*
 * Fetches the merchant list for mcid over XMPP whenever a message arrives, and stores each
 * returned merchant through UserMerchantDBHelper. handleMessage builds a MerchantXMPPClient with
 * an inner MerchantCallback. The callback posts the reply packet back to itself, then saves the
 * merchants. It tells the optional outer handler 0 when any were saved, or 1 when the list was
 * null or empty.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardefen.andriod.activity.db.helper.UserMerchantDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MerchantXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantListPacket;
import com.cyraria.openfire.model.Merchant;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class MerchantHandler extends Handler {

	UserMerchantDBHelper userMerchantDBHelper;
	Integer mcid;
	/**
	 * Optional listener; it stays null with the three-argument constructor, and then no result is
	 * reported.
	 */
	Handler handler = null;
	Context context;

	public MerchantHandler(UserMerchantDBHelper userMerchantDBHelper,Integer mcid, Context context) {
		this.userMerchantDBHelper = userMerchantDBHelper;
		this.mcid = mcid;
		this.context = context;
	}
	
	public MerchantHandler(UserMerchantDBHelper userMerchantDBHelper,Integer mcid, Handler handler, Context context) {
		super();
		this.userMerchantDBHelper = userMerchantDBHelper;
		this.mcid = mcid;
		this.handler = handler;
		this.context = context;
	}

	
	@Override
	public void handleMessage(Message msg) {
		// The message content is ignored; any message triggers a fresh request.
		super.handleMessage(msg);
		MerchantCallback callbackHandler = new MerchantCallback();
		MerchantXMPPClient merchantXMPPClient = new MerchantXMPPClient(SystemUtil.isStringNull(mcid),callbackHandler);
		merchantXMPPClient.handle();
	}


	class MerchantCallback extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket merchantListPacket = (AndroidIQPacket)bundle.getSerializable("data");
			// A failed reply sends nothing to the outer handler. A succeeded reply must be a
			// MerchantListPacket, or the cast below throws.
			if(merchantListPacket.isSucceed()){

				List<Merchant> merchantList =((MerchantListPacket) bundle.getSerializable("data")).getMerchantList();
				if(merchantList != null && merchantList.size() >= 1){
					Merchant merchant = null;
					for(int i=0;i<merchantList.size();i++){
						merchant = merchantList.get(i);
						userMerchantDBHelper.save(merchant, SystemUtil.isIntNull(merchant.getCid()),false);
					}
					if(handler != null){
						handler.sendEmptyMessage(0);
					}
				}else if(handler != null){
					handler.sendEmptyMessage(1);
				}
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data",(Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}
	
}
