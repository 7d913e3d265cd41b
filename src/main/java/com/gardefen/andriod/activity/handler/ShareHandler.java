/*
 * Sends share requests and merchant share-setting queries over XMPP, and turns the replies into
 * stored level points, a toast, or a cached Shareset. The constructors write the static context
 * and DB helper, then start a client whose reply comes back through one of the nested Handler
 * callbacks, which read those same statics. A later constructor therefore redirects where earlier
 * pending replies show their toasts. getInstance with a Bundle instead handles a reply that has
 * already arrived, synchronously.
 */
package com.gardefen.andriod.activity.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.ShareXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.FriendRecommendPacket;
import com.gardefen.andriod.xmpp.packet.ShateListPacket;
import com.cyraria.openfire.model.Shareset;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

public class ShareHandler {

	public static String sharetext;
	
	static Context context;
	static CurrentUserDBHelper currentUserDBHelper;

	public static String shareoff;
	/**
	 * shareset存放的是按商家ID查询后服务器返回的分享设置
	 */
	static Shareset shareset = null;
	static Integer lock = 0;

	/**
	 * Returns null until a merchant query has succeeded with a non-empty list. Because the query
	 * is asynchronous, a read right after getMcid may still see null or an earlier value.
	 */
	public static Shareset getShareset(){
		return shareset;
	}

	/**
	 * Returns the new handler, or null without a context. The constructor sends the share request,
	 * and its reply is handled by shareHandler.
	 */
	public static ShareHandler getInstance(Context context, int type,
			int share, String content, String source, String latitude,
			String longitude) {
		if (null != context) {
			return new ShareHandler(context, type, share, content, source, latitude,
					longitude);
		}

		return null;
	}
	
	/**
	 * Queries share settings for the given merchant id, and the result lands in shareset later. A
	 * null target does nothing.
	 */
	public static void getMcid(Context target, String mcid) {
		if (target != null) {
			new ShareHandler(target,mcid);
		}
	}


	public static ShareHandler getInstance(Context context, Bundle bundle, int type) {
		// Type 0 reads the bundle's "data" as a ShateListPacket, and any other type reads it as a
		// FriendRecommendPacket. The method always returns null.
		if (type == 0) {
			new shareToastHandler1(context, bundle);
		} else {
			new shareToastHandler(context, bundle);
		}
		return null;
	}

	public ShareHandler(Context target, int type, int share, String content, String source,
			String latitude, String longitude) {

		context = target;
		shareHandler sh = new shareHandler();
		currentUserDBHelper = new CurrentUserDBHelper(target, "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);
		// The uid and user name come from the stored current user at the time of the call.
		ShareXMPPClient shareXMPPClient = new ShareXMPPClient(currentUserDBHelper.getCurrentUid(), share,
				type, content, source, currentUserDBHelper.getCurrentUserName(), latitude, longitude, sh);
		// When the request cannot be sent, only the network-error toast appears and no reply will
		// reach shareHandler.
		if (!shareXMPPClient.handle(target)) {
			Toast.makeText(target, target.getString(R.string.internet_error), 0).show();
		}
	}
	
	public ShareHandler(Context target, String mcid) {

		context = target;
		shareMcidHandler sh = new shareMcidHandler();
		ShareXMPPClient shareXMPPClient = new ShareXMPPClient(mcid,sh);
		shareXMPPClient.handle();
	}

	

	/**
	 * 用于处理，分享后返回到界面的数据包（非含商家ID的分享）
	 */
	public static class shareHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			// Proceeds only when the IQ succeeded and xmppCallback found no XMPP error.
			if (iqPacket.isSucceed() && !"error".equals(bundle.getString("error"))) {
				ShateListPacket recommendListPacket = (ShateListPacket) bundle.getSerializable("data");
				// Only a positive score is recorded. For a score of 5, the toast reads
				// weibo_levelPoint, then 5, then weibo_levelPoint_1, and isShare is set.
				if (recommendListPacket.getSorce() > 0) {
					// Uses the static context, which is the one from the most recent constructor
					// call.
					currentUserDBHelper = new CurrentUserDBHelper(context, "currentUserDBHelper", null,
							DWConstants.SQLLite_VERSION);
					currentUserDBHelper.setlevelPoint(recommendListPacket.getSorce());
					DWConstantVariable.isShare = true;
					Toast.makeText(
							context,
							new StringBuilder(context.getString(R.string.weibo_levelPoint)).append(
									recommendListPacket.getSorce()).append(
									context.getString(R.string.weibo_levelPoint_1)).toString(), 0).show();

				}
			}
		}

		/**
		 * The error flag is stored next to the packet so handleMessage can test both on this
		 * handler's thread.
		 */
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			XMPPError error = packet.getError();
			if (null != error) {
				data.putString("error", "error");
			}
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			this.sendMessage(msg);
		}

	}
	
	/**
	 * 处理按商家ID查询分享设置的返回数据包
	 */
	public static class shareMcidHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (iqPacket.isSucceed() && !"error".equals(bundle.getString("error"))) {
				ShateListPacket recommendListPacket = (ShateListPacket) bundle.getSerializable("data");
				List<Shareset> sharesetList = recommendListPacket.getSharesetList();
				// Every element is assigned in turn, so shareset ends as the last entry of the
				// list. An empty list leaves the previous value.
				if(sharesetList.size()>0){
					for(int i=0;i<sharesetList.size();i++){
						shareset = sharesetList.get(i);
					}
				}
			}
		}

		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			XMPPError error = packet.getError();
			data.putSerializable("data", (Serializable) packet);
			if (null != error) {
				data.putString("error", "error");
			}
			msg.setData(data);
			this.sendMessage(msg);
		}

	}

	/**
	 * 处理分享返回的数据包（FriendRecommendPacket），并提示获得的积分
	 */
	static class shareToastHandler {
		Bundle bundle;
		Context context;

		public shareToastHandler(Context context, Bundle bundle) {
			this.bundle = bundle;
			this.context = context;
			// Any exception, such as a bundle holding another packet type, is swallowed, so
			// nothing is stored or shown.
			try {
				FriendRecommendPacket recommendListPacket = (FriendRecommendPacket) bundle.getSerializable("data");
				if (recommendListPacket.getSorce() > 0) {
					// Assigns the outer static helper, replacing the one a constructor set.
					currentUserDBHelper = new CurrentUserDBHelper(context, "currentUserDBHelper", null,
							DWConstants.SQLLite_VERSION);
					currentUserDBHelper.setlevelPoint(recommendListPacket.getSorce());
					DWConstantVariable.isShare = true;
					Toast.makeText(
							context,
							new StringBuilder(context.getString(R.string.weibo_levelPoint)).append(
									recommendListPacket.getSorce()).append(
									context.getString(R.string.weibo_levelPoint_1)).toString(), 0).show();

				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * 处理分享返回的数据包（ShateListPacket），并提示获得的积分
	 */
	static class shareToastHandler1 {
		Bundle bundle;
		Context context;

		public shareToastHandler1(Context context, Bundle bundle) {
			this.bundle = bundle;
			this.context = context;
			// Unlike shareToastHandler, this constructor catches no exception, so a missing or
			// different packet fails in the caller.
			ShateListPacket recommendListPacket = (ShateListPacket) bundle.getSerializable("data");
			if (recommendListPacket.getSorce() > 0) {
				currentUserDBHelper = new CurrentUserDBHelper(context, "currentUserDBHelper", null,
						DWConstants.SQLLite_VERSION);
				currentUserDBHelper.setlevelPoint(recommendListPacket.getSorce());
				DWConstantVariable.isShare = true;
				Toast.makeText(
						context,
						new StringBuilder(context.getString(R.string.weibo_levelPoint)).append(
								recommendListPacket.getSorce()).append(
								context.getString(R.string.weibo_levelPoint_1)).toString(), 0).show();

			}

		}

	}


}
