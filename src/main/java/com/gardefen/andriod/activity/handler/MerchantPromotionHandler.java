/*
 * Fetches promotions for the merchant and location held in a Vip, stores them locally, then
 * signals a caller-supplied refresh handler. Any message to this handler starts a request with a
 * new callback handler. If the request cannot be sent, refresh is signalled at once. Otherwise the
 * callback saves a successful reply and signals refresh afterwards.
 */
package com.gardefen.andriod.activity.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardefen.andriod.activity.db.helper.MerchantPromotionDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MerchantPromotionXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantPromotionPacket;
import com.cyraria.openfire.model.Promotion;
import com.cyraria.openfire.model.Vip;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class MerchantPromotionHandler extends Handler {

	Context context;
	Handler refreshHandler;
	Vip vip;
	MerchantPromotionDBHelper promotionDBHelper;

	public MerchantPromotionHandler(Handler refreshHandler, Vip vip, MerchantPromotionDBHelper promotionDBHelper,
			Context context) {
		this.refreshHandler = refreshHandler;
		this.vip = vip;
		this.promotionDBHelper = promotionDBHelper;
		this.context = context;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		PromotionHandler protmotionHandler = new PromotionHandler();
		MerchantPromotionXMPPClient merchantPromotionXMPP = new MerchantPromotionXMPPClient(SystemUtil.isStrNull(vip
				.getMcid()), SystemUtil.isStrNull(vip.getLatitude()), SystemUtil.isStrNull(vip.getLongitude()), 0, 9,
				protmotionHandler);
		// A false result means no reply will arrive, so the refresh handler is told right away
		// rather than left waiting.
		if (!merchantPromotionXMPP.handle(context)) {
			refreshHandler.sendEmptyMessage(0);
		}
	}

	class PromotionHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket androidIQPacket = (AndroidIQPacket) bundle.getSerializable("data");
			// On a failed reply nothing is stored and no refresh message is sent from here.
			if (androidIQPacket.isSucceed()) {
				MerchantPromotionPacket promotionPacket = (MerchantPromotionPacket) bundle.getSerializable("data");
				List<Promotion> promotionList = promotionPacket.getPromotionList();
				// Old promotions for this merchant id are removed only when the reply has at least
				// one entry, so an empty reply keeps the previous rows.
				if (promotionList.size() > 0) {
					promotionDBHelper.delete(SystemUtil.isStrNull(vip.getMcid()));
				}
				for (int i = 0; i < promotionList.size(); i++) {
					Promotion promotion = promotionList.get(i);
					promotionDBHelper.save(promotion);
				}
				refreshHandler.sendEmptyMessage(0);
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
