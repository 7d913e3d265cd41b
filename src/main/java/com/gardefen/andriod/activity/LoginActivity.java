/*
 * Signs a user in to an XMPP server, either with a typed name and password or through a Sina Weibo
 * or QQ account authorized with ShareSDK. Typed credentials go to LoginXMPPClient. A third-party
 * login builds an account name and password from the platform user ID and passes them to
 * SignUpXMPPClient, with a RegisterHandler as the callback. Authorization results arrive through
 * the PlatformActionListener callbacks, which cache uid, token and nickname in the "sinaWeibo" or
 * "QQ" preferences file and then post to a Handler that runs the sign-up. Every attempt sets the
 * shared DWConstantVariable.isloginwait flag and schedules LoginWaithandler, which offers a
 * wait-or-cancel dialog if the flag is still set when the delay ends.
 */
package com.gardefen.andriod.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.handler.RegisterHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.ConfigUtil;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.LoginXMPPClient;
import com.gardefen.andriod.xmpp.SignUpXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Acts as its own ShareSDK listener, so authorize() on either platform reports back to onComplete,
 * onCancel or onError in this class.
 */
public class LoginActivity extends BaseActivity implements
		PlatformActionListener {

	/**
	 * Assigned in onCreate and used by every listener and handler; it is null before onCreate,
	 * which loginClickListene checks for.
	 */
	Context context;

	/**
	 * 创建对话框
	 */
	public static final int PROGRESS = 0;

	private static final String CALLBACK = "tencentauth://auth.qq.com";
	EditText userEt;
	EditText pwdEt;
	Boolean islogin = false;
	String nikeName;
	CustomProgressDialog progressDialog;
	/**
	 * Read from the two input fields on each password login and passed to LoginXMPPClient.
	 */
	String name, password;
	Button loginBtn;
	Button registerBtn;
	RelativeLayout loginBtn_sina_wb;
	Animation shake;
	String text;

	TextView title;
	TextView forgetPwd;
	public String mAppid = "YOUR_QQ_APP_ID";
	public static final int REQUEST_PICK_PICTURE = 1001;

	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";
	public String mAccessToken;
	public String mOpenId;
	TextView titleView;

	/**
	 * Account name for QQ logins, made of "qq_" plus the cached uid; pwd holds the matching
	 * password.
	 */
	String openId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loginpage);
		DWConstantVariable.logintype = 2;
		// ShareSDK must be initialized before the QQ and Weibo buttons call getPlatform.
		ShareSDK.initSDK(this);
		context = this;
		loginBtn_sina_wb = (RelativeLayout) this.findViewById(R.id.login_sina_wb);
		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(R.string.app_name);
		RelativeLayout txLoginBtn = (RelativeLayout) this.findViewById(R.id.login);
		loginBtn_sina_wb.setOnClickListener(weiboLogin);
		// weiboLogin picks its branch from this tag, so the string must match "sina" exactly.
		loginBtn_sina_wb.setTag("sina");
		title = (TextView) this.findViewById(R.id.username_view);
		loginBtn = (Button) this.findViewById(R.id.login_btn_login);
		registerBtn = (Button) this.findViewById(R.id.login_btn_register);
		forgetPwd = (TextView) this.findViewById(R.id.forget_pwd);
		userEt = (EditText) this.findViewById(R.id.username_edit);
		pwdEt = (EditText) this.findViewById(R.id.password_edit);
		
		// 忘记密码
		forgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the password-reset page to whatever app handles ACTION_VIEW; this activity
				// stays open.
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://m.coupon.example/signupforgetpwdfrom"));
				startActivity(intent);

			}

		});
		
		// 注册
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isIndex", false);
				// 跳转到注册
				intent.setClass(LoginActivity.this, RegisterTabBarAcivity.class);
				// Brings an existing register activity forward instead of stacking a new one; the
				// lines after finish() still run, because finish only schedules the close.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				DWConstantVariable.logintype = 2;
				title.setText(getString(R.string.strAccInputLabel));
			}
		});

		loginBtn.setOnClickListener(loginClickListene);
		txLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A cached uid means QQ was authorized before, so the login goes ahead without
				// calling QZone again. The default "none" marks a first use, which starts
				// authorize() and continues in onComplete and then qqHandler.
				SharedPreferences settings = getSharedPreferences("QQ",
						0);
				String uid = settings.getString("uid", "none");
				if (settings.getString("uid", "none").equals("none")) {
					Platform qq = ShareSDK.getPlatform(context, QZone.NAME);
					qq.setPlatformActionListener(LoginActivity.this);
					qq.authorize();// 授权
				} else {

					mOpenId = settings.getString("uid", "none");
					nikeName = settings.getString("nickname", "none");
					// Example: cached uid 12345 gives account qq_12345 and password qq_12345p.
					// qqHandler derives the same pair, so both paths reach the same server
					// account.
					openId = "qq_" + mOpenId;
					pwd = openId + "p";
					DWConstantVariable.weibologin = true;
					DWConstantVariable.mAccessToken = mAccessToken;
					DWConstantVariable.mOpenId = mOpenId;
					DWConstantVariable.weibotype = "qq";

					progressDialog = CustomProgressDialog
							.createDialog(context);
					progressDialog.setMessage("登录中,请稍后······");
					progressDialog.show();
					XMPPCallbackInterface callback = new RegisterHandler(
							context, progressDialog, null, null, 0, openId,
							pwd);
					SignUpXMPPClient signClient = new SignUpXMPPClient(openId,
							nikeName, pwd, 0, callback);
					// A false result shows a confirm-only network-error dialog at once. Otherwise
					// a 30-second watchdog starts, while the sign-up outcome is delivered to the
					// RegisterHandler callback.
					boolean bol = signClient.registerHandle();
					if (!bol) {
						dialog(getString(R.string.internet_time_error), 1);
					} else {
						DWConstantVariable.isloginwait = true;
						Handler x = new Handler();
						x.postDelayed(new LoginWaithandler(), 30000);
					}

				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟

	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Builds a progress dialog with the qq_token message for the PROGRESS id; any other id returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case PROGRESS:
			dialog = CustomProgressDialog.createDialog(this);
			((CustomProgressDialog) dialog)
					.setMessage(getString(R.string.qq_token));
			break;
		}
		return dialog;

	}

	/**
	 * Watchdog for every login path: when it runs it shows the wait-or-cancel dialog only if
	 * isloginwait is still true. Nothing in this class clears that flag, so the flag must be reset
	 * elsewhere when a login finishes.
	 */
	class LoginWaithandler implements Runnable {
		public void run() {

			if (DWConstantVariable.isloginwait == true) {
				MobclickAgent.onEvent(context, "login LoginWaithandler",
						"login LoginWaithandler");
				dialog(getString(R.string.internet_time_error_1), 0);
			}
		}
	}

	/**
	 * 登录
	 */
	View.OnClickListener loginClickListene = new View.OnClickListener() {

		public void onClick(View v) {
			if (context != null) {
				// The network check runs only when context is set; without a connection the click
				// ends with a toast.
				if (!SystemUtil.isHaveNet(context)) {
					Toast.makeText(context,
							context.getString(R.string.spl_internet_error_net),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			try {
				name = userEt.getText().toString();
				password = pwdEt.getText().toString();
				// Checks run in order: empty password, then empty name, then bad characters. Each
				// failure shows its own toast and stops the click before any dialog opens.
				if ("".equals(password)) {
					Toast.makeText(getApplicationContext(),
							context.getString(R.string.login_pass_null), 2000)
							.show();
					return;
				}

				if ("".equals(name)) {
					Toast.makeText(getApplicationContext(),
							context.getString(R.string.login_name_null), 2000)
							.show();
					return;
				}

				// Rejects the literal name "null" and any space in either field; for example, the
				// name "ann lee" stops here with the please_username_pwd_true message.
				if ("null".equals(name) || name.contains(" ")
						|| password.contains(" ")) {
					Toast.makeText(getApplicationContext(),
							context.getString(R.string.please_username_pwd_true),
							2000).show();
					return;
				}
				if ("".equals(password)) {
					Toast.makeText(getApplicationContext(),
							context.getString(R.string.login_pass_null), 2000)
							.show();
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			try {
				// The progress dialog is passed to LoginXMPPClient, and startLoginThread starts
				// the login. The 20-second watchdog here is shorter than the 30 seconds used for
				// third-party sign-ups.
				progressDialog = CustomProgressDialog.createDialog(context);
				progressDialog.setMessage(getString(R.string.logining)
						+ context.getString(R.string.please_later));
				progressDialog.show();

				MobclickAgent.onEvent(context, "login loginClickListene",
						"login loginClickListene");
				LoginXMPPClient loginXmppClient = new LoginXMPPClient(name,
						password, 0, progressDialog, context);
				loginXmppClient.startLoginThread();

				DWConstantVariable.isloginwait = true;
				Handler x = new Handler();
				x.postDelayed(new LoginWaithandler(), 20000);

			} catch (Exception e) {

			}

		}
	};

	/**
	 * type 0 is the timeout prompt, with a wait button and a cancel button. Any other type, such
	 * as 1 for a network error, shows a single confirm button. Nothing is shown once the activity
	 * is finishing.
	 */
	protected void dialog(String msg, int type) {
		try {

			if (!isFinishing()) {
				Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
				builder.setIcon(R.drawable.dialog_icon);
				builder.setPromote(this.getString(R.string.title));
				builder.setMessage(msg);
				String str = getString(R.string.confirm);
				if (type == 0) {
					str = getString(R.string.next_wait);
				}
				builder.setFirstButton(str, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				// Cancel dismisses the login progress dialog and calls XMPPClient.disconnect on a
				// new thread, then closes this prompt.
				if (type == 0) {
					builder.setSecondButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									new Thread() {
										public void run() {
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											XMPPClient.disconnect();
										};
									}.start();
									dialog.dismiss();

								}

							});
				}

				builder.create().show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of the back key calls the no-argument dialog(); held-key repeats
		// are ignored, and the method always returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
		}
		return false;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// ShareSDK callbacks are forwarded to Handlers created on the main thread, so toasts and
		// dialogs run there; 0 means cancelled and 1 means error.
		defeatHandler.sendEmptyMessage(0);

	}

	@Override
	public void onComplete(Platform plat, int arg1, HashMap<String, Object> res) {

		if (plat.getName().equals(SinaWeibo.NAME)) {
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			String access_token = weibo.getDb().getToken();// 授权后获取access token
			String uid = weibo.getDb().getUserId();// 授权后获取用户ID

			String nickname = weibo.getDb().get("nickname");// 授权后获取用户昵称
			SharedPreferences sp = getSharedPreferences("sinaWeibo", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("uid", uid);
			editor.putString("token", access_token);
			editor.putString("nickname", nickname);
			editor.commit();
			// Sina posts what=1 to succeedHandler and QQ posts what=0 to qqHandler; each handler
			// ignores any other value.
			succeedHandler.sendEmptyMessage(1);
		} else if (plat.getName().equals(QZone.NAME)) {
			Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
			String access_token = qq.getDb().getToken();// 授权后获取access token
			String uid = qq.getDb().getUserId();// 授权后获取用户ID

			String nickname = qq.getDb().get("nickname");// 授权后获取用户昵称
			SharedPreferences sp = getSharedPreferences("QQ", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("uid", uid);
			editor.putString("token", access_token);
			editor.putString("nickname", nickname);
			editor.commit();
			qqHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		defeatHandler.sendEmptyMessage(1);
	}

	/**
	 * Does nothing if no Sina uid was saved. Otherwise it signs up with the nickname stored at
	 * authorization, whereas the cached path in weiboLogin uses the sina_user string instead.
	 */
	Handler succeedHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				SharedPreferences settings = getSharedPreferences("sinaWeibo",
						0);
				String uid = settings.getString("uid", "none");
				nikeName = settings.getString("nickname", "none");
				if (settings.getString("uid", "none").equals("none")) {

				} else {
					progressDialog = CustomProgressDialog
							.createDialog(context);
					progressDialog.setMessage("登录中,请稍后······");
					progressDialog.show();
					// Example: uid 6789 gives account xl_6789 and password xl_6789p, the same pair
					// the cached path in weiboLogin builds.
					String name = "xl_" + uid;
					pwd = name + "p";
					XMPPCallbackInterface callback = new RegisterHandler(
							context, progressDialog, null, null, 0, name, pwd);
					SignUpXMPPClient signClient = new SignUpXMPPClient(name,
							nikeName, pwd, 0, callback);
					boolean bol = signClient.registerHandle();
					if (!bol) {
						dialog(getString(R.string.internet_time_error), 1);
					} else {
						DWConstantVariable.isloginwait = true;
						Handler x = new Handler();
						x.postDelayed(new LoginWaithandler(), 30000);
					}

				}
			}
		}
	};
	/**
	 * Password of the latest third-party login: its account name with "p" appended.
	 */
	String pwd;

	/**
	 * Same steps as the cached branch of the QQ button: derive the account, set the shared weibo
	 * fields, sign up, then start the 30-second watchdog or show an error.
	 */
	Handler qqHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				SharedPreferences settings = getSharedPreferences("QQ", 0);
				mOpenId = settings.getString("uid", "none");
				nikeName = settings.getString("nickname", "none");
				openId = "qq_" + mOpenId;
				pwd = openId + "p";
				DWConstantVariable.weibologin = true;
				DWConstantVariable.mAccessToken = mAccessToken;
				DWConstantVariable.mOpenId = mOpenId;
				DWConstantVariable.weibotype = "qq";

				progressDialog = CustomProgressDialog.createDialog(context);
				progressDialog.setMessage("登录中,请稍后······");
				progressDialog.show();
				XMPPCallbackInterface callback = new RegisterHandler(context,
						progressDialog, null, null, 0, openId, pwd);
				SignUpXMPPClient signClient = new SignUpXMPPClient(openId,
						nikeName, pwd, 0, callback);
				boolean bol = signClient.registerHandle();
				if (!bol) {
					dialog(getString(R.string.internet_time_error), 1);
				} else {
					DWConstantVariable.isloginwait = true;
					Handler x = new Handler();
					x.postDelayed(new LoginWaithandler(), 30000);
				}

			}
		}
	};

	/**
	 * Reports a failed (1) or cancelled (0) authorization with a short toast; no dialog or
	 * watchdog is involved.
	 */
	Handler defeatHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
				break;
			case 0:

				Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 新浪微博,腾讯微博登录
	 */
	View.OnClickListener weiboLogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final ConfigUtil conf = ConfigUtil.getInstance();

			// String.valueOf turns a missing tag into "null", which matches no branch, so the
			// click only records it in ConfigUtil.
			String curWeibo = String.valueOf(v.getTag());
			conf.setCurWeibo(curWeibo);


			if (curWeibo.equals("sina")) {
				SharedPreferences settings = getSharedPreferences("sinaWeibo",
						0);
				String uid = settings.getString("uid", "none");
				if (settings.getString("uid", "none").equals("none")) {
					Platform weibo = ShareSDK.getPlatform(context,
							SinaWeibo.NAME);
					weibo.setPlatformActionListener(LoginActivity.this);
					weibo.authorize();// 授权
				} else {

					progressDialog = CustomProgressDialog
							.createDialog(context);
					progressDialog.setMessage(context
							.getString(R.string.logining)
							+ context.getString(R.string.please_later));
					progressDialog.show();
					String name = "xl_" + uid;
					pwd = name + "p";
					// The cached path uses the fixed sina_user string as the nickname rather than
					// the one stored in preferences.
					nikeName = getString(R.string.sina_user);
					XMPPCallbackInterface callback = new RegisterHandler(context,
							progressDialog, null, null, 0, name, pwd);
					SignUpXMPPClient signClient = new SignUpXMPPClient(name,
							nikeName, pwd, 0, callback);
					boolean bol = signClient.registerHandle();
					if (!bol) {
						dialog(getString(R.string.internet_time_error), 1);
					} else {
						DWConstantVariable.isloginwait = true;
						Handler x = new Handler();
						x.postDelayed(new LoginWaithandler(), 30000);
					}
				}

			} else if (curWeibo.equals("qq")) {
				// Only "sina" is set as a tag in this class. The QQ branch opens
				// AuthorizationActivity after ConfigUtil prepares QQ data, while "sohu" and
				// "wangyi" only prepare config.
				conf.initQqData();

				Intent intent = new Intent(context, AuthorizationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (curWeibo.equals("sohu")) {
				conf.initSohuData();

			} else if (curWeibo.equals("wangyi")) {
				conf.initWangyiData();

			}

		}
	};

}
