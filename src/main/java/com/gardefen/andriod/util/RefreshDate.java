/*
 * Fetches data from the XMPP server by a state code, stores it in local SQLite helpers and reports
 * the outcome to the caller's Handler. Handler(...) picks an XMPP client for the state and gives
 * it a QueryDetailHandlers built with the same state. When the reply arrives through xmppCallback,
 * it is reposted as a Message, so handleMessage runs on that handler's looper thread. There it is
 * parsed by type and saved, and a what value of 1 (data stored) or 0 (failure or empty list) is
 * sent back. The static callbackhandler keeps the handler of the latest call so merchantHandler
 * can forward merchant-update results started from type "0".
 */
package com.gardefen.andriod.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardefen.andriod.activity.MerchantHandler;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipBitDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.NearbyDiscountDBHelper;
import com.gardefen.andriod.activity.db.helper.UserMerchantDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPrizeDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.xmpp.MyVipXMPPClient;
import com.gardefen.andriod.xmpp.UserDiscountXMPPClient;
import com.gardefen.andriod.xmpp.UserPrizeXMPPClient;
import com.gardefen.andriod.xmpp.VipInfoXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MyVipListPacket;
import com.gardefen.andriod.xmpp.packet.UserDiscountListPacket;
import com.gardefen.andriod.xmpp.packet.UserPrizeListPacket;
import com.gardefen.andriod.xmpp.packet.VipInfoPacket;
import com.cyraria.openfire.model.MerchantDiscount;
import com.cyraria.openfire.model.UserPrize;
import com.cyraria.openfire.model.UserVip;
import com.cyraria.openfire.model.Vip;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class RefreshDate {

	/**
	 * Overwritten on every Handler(...) call, so merchantHandler always forwards to the handler
	 * passed most recently, even for replies to an earlier request.
	 */
	static Handler callbackhandler;

	/**
	 * 更新数据
	 * 
	 * @param state
	 * @param handler
	 * @param context
	 * @param uid
	 * @param oid
	 */
	public static boolean Handler(String state, Handler handler,
			Context context, int uid, String oid) {
		// Stored before the request starts so merchantHandler can reach it when type "0" replies
		// trigger merchant updates. The method returns true only when the chosen client's handle()
		// returns false; otherwise it returns false.
		callbackhandler = handler;
		// Codes "1", "3" and "5" query VIP info by oid, "0" queries user discounts, "8" queries
		// user prizes, and "2", "9" and any other code query the my-VIP list. The callback keeps
		// the same code so the reply is cast to the matching packet class.
		if ("0".equals(state)) {// 优惠更新消息
			QueryDetailHandlers querydetail = new QueryDetailHandlers(handler,
					context, state);
			UserDiscountXMPPClient queryuserdiscountsqueryclient = new UserDiscountXMPPClient(
					uid, oid, querydetail);
			if (!queryuserdiscountsqueryclient.handle()) {
				return true;
			}
			return false;
		} else if ("1".equals(state)) {// 优惠中的商家消息
			QueryDetailHandlers querydetail = new QueryDetailHandlers(handler,
					context, state);
			VipInfoXMPPClient queryvipinfoclient = new VipInfoXMPPClient(oid,
					querydetail);
			if (!queryvipinfoclient.handle()) {
				return true;
			}
			return false;

		} else if ("2".equals(state)) {// 个人会员
			QueryDetailHandlers querydetail = new QueryDetailHandlers(handler,
					context, state);
			MyVipXMPPClient myVipXMPPClient = new MyVipXMPPClient(oid, uid,
					querydetail);
			// Unlike the other branches this one does not return false itself; a successful
			// handle() falls through to the final return false.
			if (!myVipXMPPClient.handle()) {
				return true;
			}

		} else if ("3".equals(state)) {// 首次兑换

			QueryDetailHandlers querydetail = new QueryDetailHandlers(handler,
					context, state);
			VipInfoXMPPClient queryvipinfoclient = new VipInfoXMPPClient(oid,
					querydetail);
			if (!queryvipinfoclient.handle()) {
				return true;
			}
			return false;
		} else if ("5".equals(state)) {// 商家点详情
			QueryDetailHandlers querydetail = new QueryDetailHandlers(handler,
					context, state);
			VipInfoXMPPClient myVipXMPPClient = new VipInfoXMPPClient(oid,
					querydetail);
			if (!myVipXMPPClient.handle()) {
				return true;
			}
			return false;

		} else if ("8".equals(state)) {// 领取优惠券消息
			QueryDetailHandlers querydetail = new QueryDetailHandlers(handler,
					context, state);
			UserPrizeXMPPClient queryUserdiscountsqueryclient = new UserPrizeXMPPClient(
					SystemUtil.isStrNull(oid), uid, querydetail);
			if (!queryUserdiscountsqueryclient.handle()) {
				return true;
			}
			return false;
		} else if ("9".equals(state)) {// 我的VIP 下载重新部分数据 龙虎榜 消息
			QueryDetailHandlers querydetail = new QueryDetailHandlers(handler,
					context, state);
			MyVipXMPPClient myvipquery = new MyVipXMPPClient(oid, uid, querydetail);
			if (!myvipquery.handle()) {
				return true;
			}
			return false;

		} else {// 我的VIP类
			QueryDetailHandlers querydetail = new QueryDetailHandlers(handler,
					context, state);
			MyVipXMPPClient myvipquery = new MyVipXMPPClient(oid, uid, querydetail);
			if (!myvipquery.handle()) {
				return true;
			}
			return false;
		}
		// Reached only by state "2" when its client's handle() returns true.
		return false;

	}

	/**
	 * 查询详情Handler
	 * 
	 */
	static class QueryDetailHandlers extends Handler implements
			XMPPCallbackInterface {

		Handler handler;
		Context context;
		/**
		 * Chooses the parsing branch in handleMessage and must match the client started with this
		 * callback, or the cast to the specific packet class fails.
		 */
		String type;

		public QueryDetailHandlers(Handler handler, Context context, String type) {
			this.handler = handler;
			this.context = context;
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Every reply is first read as an AndroidIQPacket only to check isSucceed; the same
			// bundle entry is cast again to its specific packet class inside each branch.
			AndroidIQPacket xmppPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			// A failed reply sends what 0 and stores nothing, whatever the type.
			if (!xmppPacket.isSucceed()) {
				handler.sendEmptyMessage(0);
				return;
			}
			// 根据传送参数区分不同消息类型 （0优惠，1 优惠中的商家详情，2个人的VIP 3 首次兑换 5， 商家详情）

			if ("0".equals(type)) {// 优惠更新
				NearbyDiscountDBHelper nearbyDiscountDBHelper = new NearbyDiscountDBHelper(
						context, "nearbyDiscountDBHelper", null,
						DWConstants.SQLLite_VERSION);
				UserDiscountListPacket discountxpackt = (UserDiscountListPacket) bundle
						.getSerializable("data");
				List<MerchantDiscount> discountlist = discountxpackt
						.getUserDiscountList();
				// Duplicates by mcdid are dropped before saving so each discount is written once.
				discountlist = removeDuplicate(discountlist);
				UserMerchantDBHelper userMerchantDBHelper = new UserMerchantDBHelper(
						context, "userMerchantDBHelper", null,
						DWConstants.SQLLite_VERSION);

				// 保存这个对象
				if (discountlist.size() > 0) {
					// Each discount is saved under its merchant id. A merchant not yet known to
					// userMerchantDBHelper gets a MerchantHandler, whose result goes through
					// merchantHandler to callbackhandler.
					for (int i = 0; i < discountlist.size(); i++) {
						MerchantDiscount discount = discountlist.get(i);
						nearbyDiscountDBHelper.save(discount, SystemUtil
								.isStringNull(discount.getMcid()));

						if (!userMerchantDBHelper.queryIsMerchant(discount
								.getMcid())) {
							// 商家图片更新
							MerchantHandler currentHandler = new MerchantHandler(
									userMerchantDBHelper, discount.getMcid(),
									RefreshDate.merchantHandler, context);
							currentHandler.sendEmptyMessage(0);
						}
					}
					// Sent right after the loop, so the caller may later receive further messages
					// from merchant updates still in progress.
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}

			} else if ("1".equals(type)) {// 商家Vip详情
				MerchantVipDBHelper merchantxhelper = new MerchantVipDBHelper(
						context, "merchanstVipDBHelper", null,
						DWConstants.SQLLite_VERSION);
				MerchantVipBitDBHelper merchantvbXHelper = new MerchantVipBitDBHelper(
						context, "merchantVipBitDBHelper", null,
						DWConstants.SQLLite_VERSION);

				// 保存商家信息
				VipInfoPacket vix = (VipInfoPacket) bundle
						.getSerializable("data");
				Vip mvip = vix.getVip();

				// 保存
				if (mvip != null) {
					// Types "1" and "3" save the same Vip into both merchant helpers; a null Vip
					// sends what 0.
					merchantxhelper.save(mvip);
					merchantvbXHelper.save(mvip);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}

			} else if ("2".equals(type)) { // 个人会员列表
				MyVipDBHelper myVipDBHelper = new MyVipDBHelper(context,
						"uservipDBHelper", null, DWConstants.SQLLite_VERSION);
				CurrentUserDBHelper currentUserDB = new CurrentUserDBHelper(
						context, "currentUserDBHelper", null,
						DWConstants.SQLLite_VERSION);
				// 登录下载
				Message msg1 = new Message();

				// 保存数据
				MyVipListPacket myvipxpackt = (MyVipListPacket) bundle
						.getSerializable("data");
				List<UserVip> uvList = myvipxpackt.getUserVipList();
				if (uvList.size() > 0) {
					for (int i = 0; i < uvList.size(); i++) {
						// Each UserVip is looked up by its uvid as a string plus the current user
						// name. If exisVip returns true it goes to save(..., false); otherwise it
						// goes to updateVip.
						if (myVipDBHelper.exisVip(
								Integer.toString(uvList.get(i).getUvid()),
								currentUserDB.getCurrentUserName())) {
							myVipDBHelper.save(uvList.get(i),
									currentUserDB.getCurrentUserName(), false);
						} else {
							myVipDBHelper.updateVip(uvList.get(i),
									currentUserDB.getCurrentUserName());

						}
					}

					// 下载成功发送第一张头像消
					Bundle data1 = new Bundle();
					// The URL is STATUSNET_HOST plus the first entry's image source, but msg1 is
					// not sent in this branch; the caller only gets an empty what 1.
					data1.putSerializable("data", DWConstants.STATUSNET_HOST
							+ uvList.get(0).getImageSrc());
					msg1.setData(data1);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}

			} else if ("3".equals(type)) {// 商家vip详情
				MerchantVipDBHelper merchantxhelper = new MerchantVipDBHelper(
						context, "merchanstVipDBHelper", null,
						DWConstants.SQLLite_VERSION);
				MerchantVipBitDBHelper merchantvbXHelper = new MerchantVipBitDBHelper(
						context, "merchantVipBitDBHelper", null,
						DWConstants.SQLLite_VERSION);

				// 保存商家信息
				VipInfoPacket vix = (VipInfoPacket) bundle
						.getSerializable("data");
				Vip mvip = vix.getVip();

				// 保存
				if (mvip != null) {
					merchantxhelper.save(mvip);
					merchantvbXHelper.save(mvip);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}

			} else if ("5".equals(type)) {// 商家详情
				MerchantVipDBHelper merchantxhelper = new MerchantVipDBHelper(
						context, "merchanstVipDBHelper", null,
						DWConstants.SQLLite_VERSION);

				// 保存商家信息
				VipInfoPacket vix = (VipInfoPacket) bundle
						.getSerializable("data");
				Vip mvip = vix.getVip();

				// 保存
				if (mvip != null) {
					// Type "5" writes only to MerchantVipDBHelper and sends no message to the
					// caller in either case.
					merchantxhelper.save(mvip);
				}

			} else if ("8".equals(type)) {// 更新优惠券
				UserPrizeDBHelper userPrizeDBHelper = new UserPrizeDBHelper(
						context, "userPrizeDBHelper", null,
						DWConstants.SQLLite_VERSION);
				UserPrizeListPacket newuserPrizeListPacket = new UserPrizeListPacket();
				// The packet created just above is replaced here by the one from the bundle.
				newuserPrizeListPacket = (UserPrizeListPacket) bundle
						.getSerializable("data");
				List<UserPrize> userPrizeList = newuserPrizeListPacket
						.getaddUserPrize();
				if (userPrizeList.size() > 0) {
					for (int i = 0; i < userPrizeList.size(); i++) {
						UserPrize userprize = userPrizeList.get(i);
						// A new CurrentUserDBHelper is opened for each prize to read the user
						// name; every prize is saved with "0" as its last argument.
						userPrizeDBHelper.save(
								userprize,
								new CurrentUserDBHelper(context,
										"currentUserDBHelper", null,
										DWConstants.SQLLite_VERSION)
										.getCurrentUserName(), "0");
					}
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}

			} else if ("9".equals(type)) {// 我的vip 刷新 或者其他上线后消息
				MyVipDBHelper myVipDBHelper = new MyVipDBHelper(context,
						"uservipDBHelper", null, DWConstants.SQLLite_VERSION);
				CurrentUserDBHelper currentUserDB = new CurrentUserDBHelper(
						context, "currentUserDBHelper", null,
						DWConstants.SQLLite_VERSION);
				// 登录下载
				Message msg1 = new Message();

				// 保存数据
				MyVipListPacket myvipxpackt = (MyVipListPacket) bundle
						.getSerializable("data");
				List<UserVip> uvList = myvipxpackt.getUserVipList();
				if (uvList.size() > 0) {
					for (int i = 0; i < uvList.size(); i++) {
						if (myVipDBHelper.exisVip(
								Integer.toString(uvList.get(i).getUvid()),
								currentUserDB.getCurrentUserName())) {
							myVipDBHelper.save(uvList.get(i),
									currentUserDB.getCurrentUserName(), false);
						} else {
							myVipDBHelper.updateVip(uvList.get(i),
									currentUserDB.getCurrentUserName());
						}
					}

					// 下载成功发送第一张头像消
					Bundle data1 = new Bundle();
					// In type "9" msg1.what stays 0 in both outcomes. The caller can tell success
					// only by whether "data" holds the first image URL.
					data1.putSerializable("data", DWConstants.STATUSNET_HOST
							+ uvList.get(0).getImageSrc());
					msg1.setData(data1);
					handler.sendMessage(msg1);
				} else {
					handler.sendMessage(msg1);
				}

			} else {// 更新VIP
				MyVipDBHelper myVipDBHelper = new MyVipDBHelper(context,
						"uservipDBHelper", null, DWConstants.SQLLite_VERSION);
				CurrentUserDBHelper currentUserDB = new CurrentUserDBHelper(
						context, "currentUserDBHelper", null,
						DWConstants.SQLLite_VERSION);
				// 登录下载
				Message msg1 = new Message();

				// 保存数据
				MyVipListPacket myvipxpackt = (MyVipListPacket) bundle
						.getSerializable("data");
				List<UserVip> uvList = myvipxpackt.getUserVipList();
				if (uvList.size() > 0) {
					for (int i = 0; i < uvList.size(); i++) {
						if (myVipDBHelper.exisVip(
								Integer.toString(uvList.get(i).getUvid()),
								currentUserDB.getCurrentUserName())) {
							myVipDBHelper.save(uvList.get(i),
									currentUserDB.getCurrentUserName(), false);
						} else {
							myVipDBHelper.updateVip(uvList.get(i),
									currentUserDB.getCurrentUserName());

						}
					}

					// 下载成功发送第一张头像消
					Bundle data1 = new Bundle();
					data1.putSerializable("data", DWConstants.STATUSNET_HOST
							+ uvList.get(0).getImageSrc());
					msg1.setData(data1);
					// The default branch sets what explicitly: 1 with the image URL when the list
					// has entries, 0 with no data when it is empty.
					msg1.what = 1;
					handler.sendMessage(msg1);
				} else {
					msg1.what = 0;
					handler.sendMessage(msg1);
				}

			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message message = new Message();
			Bundle data = new Bundle();
			// The packet must implement Serializable or this cast throws ClassCastException.
			// Posting to this handler moves the work onto the looper of the thread that created
			// it, which must have a Looper for the no-argument Handler constructor.
			data.putSerializable("data", (Serializable) packet);
			message.setData(data);
			this.sendMessage(message);

		}
	}

	/**
	 * Created when the class is initialised, so it runs on the looper of the thread that first
	 * loads RefreshDate.
	 */
	static Handler merchantHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The code is inverted on the way through: what 0 from a merchant update becomes 1 to
			// the caller, and any other value becomes 0.
			if (msg.what == 0) {
				callbackhandler.sendEmptyMessage(1);
			} else {
				callbackhandler.sendEmptyMessage(0);
			}

		}
	};

	/**
	 * 去掉list重复的值。
	 */
	private static List<MerchantDiscount> removeDuplicate(
			List<MerchantDiscount> discountList) {
		// Works in place and returns the same list, keeping the first occurrence of each mcdid.
		// Example with mcdids [5,7,5,7]: i=0 removes index 2, giving [5,7,7], then i=1 removes
		// index 2, giving [5,7]. A null mcdid throws NullPointerException at intValue.
		for (int i = 0; i < discountList.size() - 1; i++) {
			for (int j = discountList.size() - 1; j > i; j--) {
				if (discountList.get(j).getMcdid().intValue() == discountList.get(i)
						.getMcdid().intValue()) {
					discountList.remove(j);
				}
			}
		}
		return discountList;
	}

}
