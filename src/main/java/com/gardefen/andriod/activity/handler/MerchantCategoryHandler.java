/*
 * Refreshes the locally stored merchant categories from the server whenever this handler receives
 * any message. Each message starts a new XMPP client with a fresh callback handler. The client's
 * reply is reposted onto that callback's looper thread, where a successful list replaces the
 * stored categories through the DB helper passed in.
 */
package com.gardefen.andriod.activity.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardefen.andriod.activity.db.helper.MerchantCategoryDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.xmpp.MerchantCategoryXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantCategoryListPacket;
import com.cyraria.openfire.model.MerchantCategory;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class MerchantCategoryHandler extends Handler {

	Context context;
	MerchantCategoryDBHelper merchantCategoryDBHelper;

	public MerchantCategoryHandler(MerchantCategoryDBHelper merchantCategoryDBHelper, Context context) {
		this.merchantCategoryDBHelper = merchantCategoryDBHelper;
		this.context = context;
	}

	/**
	 * The message content is ignored and every message triggers one new request, so two quick
	 * messages send two requests whose replies each rewrite the table.
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The callback is created here, so it binds to this handler's looper and the reply is
		// processed on that same thread.
		MerchantCategoryCallback callbackHandler = new MerchantCategoryCallback();
		MerchantCategoryXMPPClient merchantCategoryXMPPClient = new MerchantCategoryXMPPClient(callbackHandler);
		merchantCategoryXMPPClient.handle();
	}

	class MerchantCategoryCallback extends Handler implements XMPPCallbackInterface {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (iqPacket.isSucceed()) {
				MerchantCategoryListPacket merchantCategoryListPacket = (MerchantCategoryListPacket) bundle
						.getSerializable("data");
				List<MerchantCategory> merchantCategoryList = merchantCategoryListPacket.getMerchantCategoryList();

				// The table is cleared even when the received list is empty, which leaves no
				// stored categories in that case.
				merchantCategoryDBHelper.getDb().delete(merchantCategoryDBHelper.getTbName(), null, null);
				for (int i=0;i<merchantCategoryList.size();i++) {
					MerchantCategory merchantCategory = merchantCategoryList.get(i);
					merchantCategoryDBHelper.save(merchantCategory);
				}
			}
		}

		/**
		 * Runs wherever the client calls it. Posting the packet, which must be Serializable, moves
		 * the database work onto this handler's thread.
		 */
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			this.sendMessage(msg);
		}

	}
}
