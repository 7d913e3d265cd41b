/*
 * Wraps the WeChat open SDK so one call can share text, an image or a web page to a chat or to the
 * timeline. Each public send method first shows an MMAlert chooser built from shareTo. The click
 * sets the shared SendToTimeLine flag and then calls a private builder, which reads that flag to
 * pick the request scene. WeChat's reply comes back through HandleIntent into onResp, which
 * reports to the optional callback and shows a toast.
 */
package com.talvedex.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.gardefen.andriod.activity.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public class SendToWX implements IWXAPIEventHandler {
	/**
	 * These two values are the indexes of the chooser's entries in shareTo: 0 is the friend
	 * (session) entry and 1 is the timeline entry.
	 */
	private static final int MMAlertSelect1 = 0;
	private static final int MMAlertSelect2 = MMAlertSelect1 + 1;
	private static final int THUMB_SIZE_HIGH = 200;
	private static final int THUMB_SIZE_WIDTH = 300;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private Context mContext;
	private static SendToWX mSnedToWX;
	private IWXAPI api;
	private String[] shareTo;
	private String dialogTitle;
	private WXcallBackInterface callBack;
	/**
	 * This flag is written by every chooser click just before the matching private send runs, and
	 * read only when req.scene is set.
	 */
	private boolean SendToTimeLine = false;
	public static final String APP_ID = "YOUR_WX_APP_ID"; // 这里填写你申请的apk
																// 的appid
	private SendToWX(Context context) {
		mContext = context;
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		boolean ok = api.registerApp(APP_ID);
		Log.d("WX", "注册结果" + ok);
		dialogTitle = context.getString(R.string.wx_share);
		if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			shareTo = new String[] { context.getString(R.string.wx_share_friend),
					context.getString(R.string.wx_share_timeline) };
		} else {
			shareTo = new String[] { context.getString(R.string.wx_share_friend) };
		}
	}

	/**
	 * A non-null context builds a fresh instance and replaces the stored one each time. A null
	 * context returns the last instance built, or null if none has been built.
	 */
	public static SendToWX getInstance(Context context) {
		if (context != null) {
			mSnedToWX = new SendToWX(context);
		}
		return mSnedToWX;
	}

	public void setCallback(WXcallBackInterface callback) {
		callBack = callback;
	}

	public boolean isWXInstalled() {
		return api.isWXAppInstalled();
	}

	/**
	 * Call this from the activity that receives WeChat's result intent; the SDK then dispatches to
	 * onReq or onResp on this object.
	 */
	public void HandleIntent(Intent intent) {
		api.handleIntent(intent, this);
	}

	/**
	 * Nothing is sent until the user picks an entry; any other button index is ignored.
	 */
	public void sendTextToWX(final String text) {
		MMAlert.showAlert(mContext, dialogTitle, shareTo, null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case MMAlertSelect1:
					SendToTimeLine = false;
					sendText(text);
					break;
				case MMAlertSelect2:
					SendToTimeLine = true;
					sendText(text);
					break;
				default:
					break;
				}
			}
		});
	}

	public void sendImageToWX(final Bitmap bitmap,final String title,final String description) {
		MMAlert.showAlert(mContext, dialogTitle, shareTo, null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case MMAlertSelect1:
					SendToTimeLine = false;
					sendImage(bitmap,title,description);
					break;
				case MMAlertSelect2:
					SendToTimeLine = true;
					sendImage(bitmap,title,description);
					break;
				default:
					break;
				}
			}
		});
	}

	
	public void sendImageToWX(final String path,final String title,final String description) {
		MMAlert.showAlert(mContext, dialogTitle, shareTo, null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case MMAlertSelect1:
					SendToTimeLine = false;
					sendImage(path,title,description);
					break;
				case MMAlertSelect2:
					SendToTimeLine = true;
					sendImage(path,title,description);
					break;
				default:
					break;
				}
			}
		});
	}

	
	private void sendText(String text) {
		// Null or empty text returns without sending anything and without a response.
		if (text == null || text.length() == 0) {
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = SendToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	
	
	
	/**
	 * The bitmap passed in is recycled once the thumbnail is made, so the caller must not use it
	 * afterwards.
	 */
	private void sendImage(Bitmap bitmap,String title,String description) {		
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.title=title;
		msg.description=description;
		// The thumbnail is always stretched to 300x200 whatever the source's aspect ratio; a
		// 600x600 image becomes 300 wide and 200 high.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE_WIDTH, THUMB_SIZE_HIGH, true);
		bitmap.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("image");
		req.message = msg;
		req.scene = SendToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * If the file is missing, only a console line is printed and no request is sent.
	 */
	private void sendImage(String path,String title,String description) {
		File file = new File(path);
		if (!file.exists()) {
			System.out.println("********sendToWX --->>> sendImage Path 不存在 *********");
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			sendImage(bitmap,title,description);
		}
	}

	public void sendURLToWX(final  String url, final Bitmap bitmap, final String title,final String description) {

		MMAlert.showAlert(mContext, dialogTitle, shareTo, null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case MMAlertSelect1:
					SendToTimeLine = false;
					sendURL(url, bitmap, title, description);
					break;
				case MMAlertSelect2:
					SendToTimeLine = true;
					sendURL(url, bitmap, title, description);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * The Bitmap parameter is optional: when it is null the page is shared without a thumbnail.
	 * When it is given, it is recycled just like in sendImage.
	 */
	private void sendURL(String url, Bitmap Bitmap, String title, String content) {
		WXWebpageObject imgObj = new WXWebpageObject(url);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// An empty URL logs a warning and sends nothing.
		if (url.length() == 0) {
			Log.w("WX", "URL Length= 0");
			return;
		}
		// Long text is cut before sending, so a 150-character title keeps its first 100 characters
		// and a 600-character description keeps its first 500.
		if (title != null && title.length() > 100) {
			title = title.substring(0, 100);
		}
		if (content != null && content.length() > 500) {
			content = content.substring(0, 500);
		}
		msg.title = title;
		msg.description = content;
		if (Bitmap != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(Bitmap, THUMB_SIZE_WIDTH, THUMB_SIZE_HIGH, true);
			Bitmap.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("image");
		req.message = msg;
		req.scene = SendToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	/**
	 * Only success and user cancel reach the callback. Authorization denial and any other code
	 * only show a toast, with the message chosen from errCode.
	 */
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (callBack != null) {
				callBack.onWXShareSuccess();
			}
			result = R.string.recommend_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (callBack != null) {
				callBack.onWXShareFaild();
			}
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Stamps the request with the current millisecond time, so for type "image" at millisecond
	 * 12345 the result is "image12345"; a null type gives just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
