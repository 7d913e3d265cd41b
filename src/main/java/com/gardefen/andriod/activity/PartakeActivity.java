/*
 * Shares a merchant offer to Sina Weibo, QQ, WeChat or an in-app private message, using offer
 * details taken from the launching intent's extras. Every share path builds its text through
 * weiboText, which appends a link from getURl chosen by the share extra. Sina and QQ first look
 * for a token stored in SharedPreferences, where "none" means no token yet, and otherwise start
 * their sign-in flow. Sign-in results return through succeedHandler for Sina or the AuthReceiver
 * broadcast for QQ, and each then posts the share. Post outcomes reach uploadEndHandler as what 1
 * for success and 0 for failure, and a success, like the WeChat callback, records the share
 * through ShareHandler.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.handler.ShareHandler;
import com.gardefen.andriod.activity.util.SinaWeibo;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.talvedex.api.SendToWX;
import com.talvedex.api.WXcallBackInterface;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PartakeActivity extends Activity implements WXcallBackInterface {

	// 腾讯qq授权范围
	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";

	private Activity mActivity;

	private AuthReceiver receiver;

	SendToWX WX_send;

	CurrentUserDBHelper currentUserDBHelper;

	/**
	 * Local image file shared by sina() and the WeChat listener, each of which may overwrite it
	 * from url; it stays null until one of them builds a path.
	 */
	File cacheDir = null;

	// 用户ID
	String uid;
	// 二级商户id
	String mcid;
	// 用户密码
	String password;
	// 用户名
	String userId;
	// 提交信息的商户id
	String upid;
	// 商户名
	String merchantName;
	// 商户详情
	String merchantinfo;
	// 优惠内容id
	String udid;
	// 结束时间
	String endtime;
	// 商户图片路径
	String url;
	// 优惠内容id
	String uvid;
	// 赞
	String isprise;
	// 登录弹出标记
	String ismsg;
	// 纬度
	String latitude;
	// 经度
	String longitude;
	// 标题
	TextView title;
	// 新浪微博
	Button sina;
	// 腾讯qq微博
	Button tx;
	// 私信
	Button msm;
	// 微信
	Button weiXin;
	/**
	 * Only ever assigned, after a successful Sina or QQ post or a WeChat success callback.
	 */
	ShareHandler shareHandler;
	// 区分点赞，折扣
	String type;
	// 区分商户折扣，全民优惠
	String share;
	/**
	 * Only forwarded to the private message screen.
	 */
	String touid;

	Context context;
	Context ctx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partake);
		// 获取其传递过来的参数
		Bundle extras = getIntent().getExtras();
		context = this;
		// Without extras every field stays null; null strings then print as "null" in share text,
		// and a null url makes the image paths throw, which the share code catches and falls back
		// on.
		if (extras != null) {
			ismsg = extras.getString("ismsg");
			uid = extras.getString("uid");
			upid = extras.getString("upid");
			udid = extras.getString("udid");
			uvid = extras.getString("uvid");
			mcid = extras.getString("mcid");
			touid = extras.getString("touid");
			share = extras.getString("share");
			url = extras.getString("url");
			type = extras.getString("type");
			isprise = extras.getString("isprise");
			latitude = extras.getString("latitude");
			longitude = extras.getString("longitude");
			endtime = extras.getString("endtime");
			merchantinfo = extras.getString("merchantinfo");
			merchantName = extras.getString("merchantName");
		}
		mActivity = this;
		ctx = this;
		// Supplies the current uid for share links and the user name for the private message
		// screen.
		currentUserDBHelper = new CurrentUserDBHelper(this.getApplicationContext(), "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);
		title = (TextView) findViewById(R.id.partake_title);
		title.setText(R.string.recommend);
		// 微信，qq微博，新浪微博，私信
		weiXin = (Button) findViewById(R.id.partake_weixin);
		sina = (Button) findViewById(R.id.partake_sina);
		tx = (Button) findViewById(R.id.partake_tx);
		msm = (Button) findViewById(R.id.partake_msm);

		// 监听qq微博
		tx.setOnClickListener(txBtn);
		// 监听私信
		msm.setOnClickListener(msmBtn);
		// 监听微信
		weiXin.setOnClickListener(weixinBtn);
		sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "none" as the default marks a missing token; without one, constructing SinaWeibo
				// starts sign-in and reports to succeedHandler, which repeats this check and
				// posts, so the object itself is not kept.
				SharedPreferences sp = getSharedPreferences("sinaWeibo", 0);
				String token = sp.getString("token", "none");
				String expires_in = sp.getString("expires_in", "none");
				if (sp.getString("token", "none").equals("none")) {
					try {
						@SuppressWarnings("unused")
						SinaWeibo weibo = new SinaWeibo(PartakeActivity.this, succeedHandler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					sina(token, expires_in);
				}
			}
		});
		// 注册广播
		registerIntentReceivers();
		// 微信接口
		WX_send = SendToWX.getInstance(this);
		// Routes the WeChat result to onWXShareSuccess or onWXShareFaild.
		WX_send.setCallback(this);

		// Called only when the launching intent carried an mcid.
		if (mcid != null)
			ShareHandler.getMcid(this.getApplicationContext(), mcid);
	}

	// 获取分享链接
	private String ShareURL(String share, String id) {
		// Share "0" gives the WEIXIN_DISCOUNT base plus id, "3" returns the whole WeChat share
		// text rather than a link, and any other value, null included, gives the about-us URL.
		if ("0".equals(share)) {
			return DWConstants.WEIXIN_DISCOUNT + id;
		} else if ("3".equals(share)) {
			return weiboText("wx");
		} else {
			return getString(R.string.abooutus_url);
		}
	}

	// 通过分享次方法获取各平台的分享链接
	public String getURl(String urltype) {
		// For share "0" with upid 12, mcid 5 and current uid 7, flag is
		// "pid=12&mcid=5&uid=7&vway=0", Base64-encoded and appended to SHARE_MERCHANT. For share
		// "3" with urltype "wx" it is "p=12&q=wx&u=7", appended as-is to SHARE_VIP. urltype is
		// used only in the "3" branch.
		String flag = null;
		String base64Id = "";
		if ("0".equals(share)) {
			flag = "pid=" + upid + "&mcid=" + mcid + "&uid=" + SystemUtil.isStringNull(currentUserDBHelper.getCurrentUid()) + "&vway=" + share;
			try {
				base64Id = SystemUtil.base64Encode(flag.getBytes("UTF8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// An encoding failure gives the about-us URL instead of a merchant link.
				return getString(R.string.abooutus_url);
			}
		}
		if ("3".equals(share)) {
			flag = "p=" + upid + "&q=" + urltype + "&u=" + SystemUtil.isStringNull(currentUserDBHelper.getCurrentUid());
			base64Id = flag;
		}
		if ("0".equals(share)) {
			return DWConstants.SHARE_MERCHANT + base64Id;
		} else if ("3".equals(share)) {
			return DWConstants.SHARE_VIP + base64Id;
		} else {
			return getString(R.string.abooutus_url);
		}
	}

	// 新浪微博
	private void sina(String token, String expires_in) {
		// The token is kept in the static DWConstantVariable.accessToken, so it outlives this
		// activity.
		DWConstantVariable.accessToken = new Oauth2AccessToken(token, expires_in);
		StatusesAPI statusesAPI = new StatusesAPI(DWConstantVariable.accessToken);
		String text = weiboText("wb");
		try {
			// The cache path is the part of url after "/static/" under .dwcache, so
			// ".../static/a/b.jpg" becomes ".dwcache/a/b.jpg"; a url without "/static/" makes [1]
			// throw and the catch tries a second form.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(Environment.getExternalStorageDirectory(), ".dwcache" + "/"
						+ url.split("/static/")[1]);
			}
		} catch (Exception e) {
			try {
				cacheDir = new File(Environment.getExternalStorageDirectory(), ".dwcache" + "/" + "ddmap" + "/"
						+ url.substring(url.lastIndexOf(url.split("/")[3], url.length()), url.length()));
			} catch (Exception e2) {
				e2.printStackTrace();
				// 无法取得图片时只发送文字
				statusesAPI.update(text, null, null, new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						uploadEndHandler.sendEmptyMessage(0);
					}

					@Override
					public void onError(WeiboException e) {
						uploadEndHandler.sendEmptyMessage(0);
					}

					@Override
					public void onComplete(String response) {
						uploadEndHandler.sendEmptyMessage(1);
					}
				});
				return;
			}
		}
		// If storage is not mounted, cacheDir keeps whatever it already held. When that is null,
		// or the file does not exist, the catch posts the text alone.
		try {
			if (!cacheDir.exists()) {
				throw new IOException(cacheDir.toString());
			}
			// Posts the text with the cached image file; both success and failure report through
			// uploadEndHandler.
			statusesAPI.upload(text, cacheDir.toString(), null, null, new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					uploadEndHandler.sendEmptyMessage(0);
				}

				@Override
				public void onError(WeiboException e) {
					uploadEndHandler.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(String response) {
					uploadEndHandler.sendEmptyMessage(1);

				}

			});
		} catch (Exception e1) {
			e1.printStackTrace();
			statusesAPI.update(text, null, null, new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					uploadEndHandler.sendEmptyMessage(0);
				}

				@Override
				public void onError(WeiboException e) {
					uploadEndHandler.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(String response) {
					uploadEndHandler.sendEmptyMessage(1);
				}
			});
		}
	}

	// 获取微博要发送的text
	public String weiboText(String sharetype) {
		// With no share setting or onoff not 1, the text is discount prefix, [merchantName], the
		// type phrase, merchantinfo if present, the login string and the link. Otherwise it is
		// merchantName, type phrase, merchantinfo if present, the configured share text and the
		// link. sharetype only picks the link form in getURl.
		String text;
		// 判断全民优惠是否设置了分享文字
		if (ShareHandler.getShareset() == null || ShareHandler.getShareset().getOnoff() != 1)
			if (merchantinfo == null) {
				text = getString(R.string.weibo_use_discount) + "[" + merchantName + "]" + shareWeiBo(share)
						+ getString(R.string.weibo_login) + getURl(sharetype);
			} else {
				text = getString(R.string.weibo_use_discount) + "[" + merchantName + "]" + shareWeiBo(share)
						+ merchantinfo + getString(R.string.weibo_login) + getURl(sharetype);
			}
		else {
			String deftext = ShareHandler.getShareset().getSharetext() + getURl(sharetype);
			if (merchantinfo == null) {
				text = merchantName + shareWeiBo(share) + ShareHandler.getShareset().getSharetext()
						+ getURl(sharetype);
			} else {
				text = merchantName + shareWeiBo(share) + merchantinfo + ShareHandler.getShareset().getSharetext()
						+ getURl(sharetype);
			}
		}
		return text;
	}

	// 微博发送过程中判断优惠券的类型根据type添加微博内容
	private String shareWeiBo(String type) {
		// Callers pass the share extra; "0", "3", "4" and "6" pick their own phrase, and any other
		// value, null included, gets the same phrase as "0".
		if ("0".equals(type)) {
			return getString(R.string.weibo_discount);
		}
		else if ("3".equals(type)) {
			return getString(R.string.weibo_vip);
		}
		else if ("4".equals(type)) {
			return getString(R.string.weibo_special);
		}
		else if ("6".equals(type)) {
			return getString(R.string.weibo_merchant_pay);
		}
		else
		{
			return getString(R.string.weibo_discount);
		}
	}

	/**
	 * Opens the Tencent sign-in page; AuthReceiver listens for the com.tencent.auth.BROWSER
	 * broadcast that carries the resulting token.
	 */
	private void auth(String appid, String target) {
		Intent intent = new Intent(PartakeActivity.this, TAuthView.class);
		intent.putExtra("client_id", appid);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", "tencentauth://auth.qq.com");
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws for a receiver that is not registered, so it is only called
		// once one was created.
		if (receiver != null) {
			unregisterIntentReceivers();
		}
	}

	/**
	 * 注册广播
	 */
	private void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		// Only a sender holding this app's signature permission (the sign-in page, in this app)
		// reaches the receiver; other apps cannot hand it a token.
		registerReceiver(receiver, filter, "com.gardefen.andriod.activity.permission.AUTH", null);
	}

	/**
	 * 取消广播
	 */
	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}

	/**
	 * 腾讯接口返回信息处理广播
	 */
	public class AuthReceiver extends BroadcastReceiver {

		public String mAccessToken;
		public String mOpenId;

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String accessToken = extras.getString("access_token");
			// Broadcasts without an access_token are ignored.
			if (accessToken != null) {
				mAccessToken = accessToken;
				// Exchanges the token for the user's OpenId, then on the UI thread saves both to
				// "qqweibo" so later taps skip sign-in, and posts the share.
				TencentOpenAPI.openid(accessToken, new com.tencent.tauth.http.Callback() {
					@Override
					public void onSuccess(final Object obj) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								OpenId openid = ((OpenId) obj);
								mOpenId = openid.getOpenId();
								SharedPreferences sp = ctx.getSharedPreferences("qqweibo", 0);
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("mAccessToken", mAccessToken);
								edit.putString("mOpenId", mOpenId);
								edit.commit();
								qqWeibo(mAccessToken, mOpenId);
							}
						});
					}

					@Override
					public void onFail(int ret, final String msg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					}
				});
			}
		}
	}

	// 腾讯qq微博
	public void qqWeibo(String token, String opendId) {
		// May run on the UpdateStatusQQ worker thread. The bundle carries the merchant name as
		// title, the getURl("qq") link, the login string as comment, the full share text as
		// summary and the remote image url.
		Bundle bundle = new Bundle();
		String texttitle = getString(R.string.weibo_login);
		String text = weiboText("qq");
		text.trim();
		texttitle.trim();
		String shareurl = url;
		bundle.putString("title", merchantName);
		bundle.putString("url", getURl("qq"));
		bundle.putString("comment", texttitle);
		bundle.putString("summary", text);
		bundle.putString("images", shareurl);
		bundle.putString("type", "4");
		// Success posts what 1 to uploadEndHandler; failure posts nothing, so no error toast
		// appears.
		TencentOpenAPI.addShare(token, DWConstantVariable.mAppid, opendId, bundle, new com.tencent.tauth.http.Callback() {
			@Override
			public void onSuccess(Object obj) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						uploadEndHandler.sendEmptyMessage(1);
					}
				});

			}

			@Override
			public void onFail(int ret, final String msg) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}

				});
			}
		});
	}

	/** 微信回调接口实现 */
	@Override
	public void onWXShareSuccess() { // 微信分享成功
		// Records the share with the same arguments uploadEndHandler uses after a Sina or QQ post.
		shareHandler = ShareHandler.getInstance(getApplicationContext(), SystemUtil.isIntNull(share), 2, merchantinfo,
				merchantName, SystemUtil.isStrNull(latitude), SystemUtil.isStrNull(longitude));
	}

	@Override
	public void onWXShareFaild() { // 微信分享失败
	}

	// 微信分享
	View.OnClickListener weixinBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows a toast instead of sharing when WeChat is absent.
			if (!WX_send.isWXInstalled()) {
				Toast.makeText(PartakeActivity.this, getString(R.string.wx_no_Installed), Toast.LENGTH_SHORT).show();
			} else {
				String text = merchantName;
				String textTitle = weiboText("wx");
				textTitle.trim();
				Bitmap bmp = null;
				try {
					// The thumbnail is the cached image decoded by PicUtil.decodeFile with 150, or
					// the app icon if the file is missing or the path throws; with storage
					// unmounted bmp stays null and is sent as null.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						cacheDir = new File(Environment.getExternalStorageDirectory(), ".dwcache" + "/"
								+ url.split("/static/")[1]);
						if (cacheDir.exists()) {
							bmp = PicUtil.decodeFile(cacheDir.toString(), 150);
						} else {
							bmp = PicUtil.readBitMap(context, R.drawable.icon);
						}
					}
				} catch (Exception e) {
					bmp = PicUtil.readBitMap(context, R.drawable.icon);
				}
				// Sends the WeChat link together with the merchant name and the full share text.
				WX_send.sendURLToWX(getURl("wx"), bmp, text, textTitle);
			}
		}
	};

	// qq微博
	View.OnClickListener txBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UpdateStatusQQ updateStatus = new UpdateStatusQQ();
			updateStatus.start();
		}
	};

	// qq微博 线程类
	class UpdateStatusQQ extends Thread {
		@Override
		public void run() {
			// Runs off the main thread on each tap; a "none" token starts sign-in through auth,
			// otherwise the stored token and OpenId are used at once.
			SharedPreferences sp = ctx.getSharedPreferences("qqweibo", 0);
			String mAccessToken = sp.getString("mAccessToken", "none");
			String mOpenId = sp.getString("mOpenId", "none");
			if (sp.getString("mAccessToken", "none").equals("none")) {
				auth("YOUR_QQ_APP_ID", "_self");
			} else {
				qqWeibo(mAccessToken, mOpenId);
			}
		}
	}

	// 私信
	View.OnClickListener msmBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing message screen in the task and closes the
			// activities above it; the offer extras and current user name go along.
			Intent intent = new Intent();
			intent.setClass(PartakeActivity.this, UserRostersTabBarActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 页面传值
			intent.putExtra("ismsg", ismsg);
			intent.putExtra("uid", uid);
			intent.putExtra("upid", upid);
			intent.putExtra("udid", udid);
			intent.putExtra("uvid", uvid);
			intent.putExtra("touid", touid);
			intent.putExtra("url", url);
			intent.putExtra("type", type);
			intent.putExtra("isprise", isprise);
			intent.putExtra("endtime", endtime);
			intent.putExtra("merchantinfo", merchantinfo);
			intent.putExtra("merchantName", merchantName);
			intent.putExtra("username", currentUserDBHelper.getCurrentUserName());
			startActivity(intent);
		}
	};

	// 新浪微博授权成功后的回调
	Handler succeedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 is handled; it re-reads the token SinaWeibo is expected to have saved,
			// and if it is still "none" nothing happens.
			if (msg.what == 1) {
				SharedPreferences sp = getSharedPreferences("sinaWeibo", 0);
				String token = sp.getString("token", "none");
				String expires_in = sp.getString("expires_in", "none");
				if (sp.getString("token", "none").equals("none")) {

				} else {
					sina(token, expires_in);
				}
			}
		}
	};

	// 分享发送后的回调（发送成功和失败时调用）
	Handler uploadEndHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any value other than 1 shows the error toast.
			if (msg.what == 1) {
				Toast.makeText(PartakeActivity.this, PartakeActivity.this.getString(R.string.weibo_login_succeed), 2000)
						.show();
				shareHandler = ShareHandler.getInstance(getApplicationContext(), SystemUtil.isIntNull(share), 2,
						merchantinfo, merchantName, SystemUtil.isStrNull(latitude), SystemUtil.isStrNull(longitude));
			} else {
				Toast.makeText(PartakeActivity.this, PartakeActivity.this.getString(R.string.weibo_login_error), 2000)
						.show();
			}
		}
	};
}
