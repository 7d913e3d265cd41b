/*
 * Stand-in for the WeChat SDK's WXAPIFactory (vendor SDK, not served by any registry): the share
 * service is not rebuilt. WeChat counts as installed (with timeline support) unless the system
 * property stub.wechat.installed is "false". sendReq records the request in {@link #sent} and then,
 * as WeChat does when the user has sent it, opens the app's entry activity (the app's package +
 * ".wxapi.WXEntryActivity") with the answer; handleIntent there reports that answer (ERR_OK, the
 * request's transaction) to the app's handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	/** The requests sent to WeChat so far, oldest first; a share's scene tells where it went. */
	public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

	private static final int TIMELINE_SUPPORTED_API = 0x21020001;
	private static final String EXTRA_ERR_CODE = "stub_wx_errcode";
	private static final String EXTRA_TRANSACTION = "stub_wx_transaction";

	/**
	 * appId and checkSignature are ignored here. The SDK's handle keeps the app id for its
	 * requests to WeChat.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context);
	}

	private static class StandInWXAPI implements IWXAPI {

		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return isWXAppInstalled();
		}

		@Override
		public int getWXAppSupportAPI() {
			return isWXAppInstalled() ? TIMELINE_SUPPORTED_API : 0;
		}

		@Override
		public boolean isWXAppInstalled() {
			return !"false".equals(System.getProperty("stub.wechat.installed"));
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			sent.add(req);
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
	}
}
