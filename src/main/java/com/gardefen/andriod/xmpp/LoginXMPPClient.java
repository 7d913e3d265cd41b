/*
 * Logs a user in over the shared XMPP connection and then routes the app to the next screen.
 * startLoginThread runs LoginThread, which reconnects, sends a login IQ and waits in its own
 * Looper. LoginHandler receives the reply and, on success, sends a profile request; MyInfoHandler
 * stores that reply in the local databases, opens the city-select or VIP screen and finishes the
 * activity. reStarLogin instead logs in synchronously with the locally saved credentials. Failures
 * go to the showError, showConnError or showLoginError handlers, chosen by visit, and proDialog is
 * dismissed on every path when one was given.
 */
package com.gardefen.andriod.xmpp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gardefen.andriod.activity.LoginActivity;
import com.gardefen.andriod.activity.MyVipActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.UserCitySelectActivity;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.activity.db.helper.UserCitySelectDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.util.CityUtil;
import com.gardefen.andriod.activity.util.UserCityUtil;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.IQPacket;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserProfilePacket;
import com.cyraria.openfire.model.User;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 统一登录接口访问对象
 */
public class LoginXMPPClient extends XMPPClient {

	// 用户名
	String name;
	// 用户密码
	String password;
	/**
	 * Optional progress dialog; null is allowed and every path checks for it before dismissing.
	 */
	Dialog proDialog;
	DialogInterface myDialog;
	String city;
	CurrentUserDBHelper currentUserDBHelper;
	UserCitySelectDBHelper userCitySelectDBHelper;
	SystemDBHelper systemDBhelper;
	// 登录来源标识
	Integer visit = 0;
	String image = "";
	boolean isback = false;
	boolean isRestar = true;
	/**
	 * Filled by userCitySelectDBHelper.loadAll in MyInfoHandler; a non-empty list can send the
	 * user to the city selection screen.
	 */
	ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	Animation shake;
	ImageButton loginBtn_sina_wb;
	ImageButton loginBtn_qq_wb;

	/**
	 * Used for the interactive login and builds both database helpers, because MyInfoHandler
	 * writes through currentUserDBHelper and systemDBhelper. Both constructors must run on a
	 * thread with a Looper, since the showError, showConnError and showLoginError field handlers
	 * bind to the constructing thread's Looper.
	 */
	public LoginXMPPClient(String name, String password, Integer visit,
			Dialog proDialog, Context context) {
		this.name = name;
		this.password = password;
		this.visit = visit;
		this.proDialog = proDialog;
		this.context = context;
		if (currentUserDBHelper == null) {
			currentUserDBHelper = new CurrentUserDBHelper(context,
					"currentUserDBHelper", null,
					DWConstants.SQLLite_VERSION);
		}
		if (systemDBhelper == null) {
			systemDBhelper = new SystemDBHelper(context,
					"SystemDBhelper", null, DWConstants.SQLLite_VERSION);
		}
	}

	/**
	 * Builds only currentUserDBHelper, the one helper reStarLogin reads; systemDBhelper stays
	 * null, and MyInfoHandler uses it, so the threaded login path needs the other constructor.
	 */
	public LoginXMPPClient(Context context) {
		this.context = context;
		currentUserDBHelper = new CurrentUserDBHelper(context,
				"currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);
	}

	/**
	 * 启动登陆线程
	 */
	public void startLoginThread() {
		// Returns at once; the outcome arrives later through the handlers, never as a return
		// value.
		LoginThread lt = new LoginThread();
		lt.start();
	}

	/**
	 * 登陆发送包
	 */
	public IQPacket getIQPacket(String mobile, String mail, String password)
			throws Exception {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.SET);
		String connectionID = XMPPClient.getConnection().getConnectionID();
		// The digest is StringUtils.hash (SHA-1 hex) of the connection ID followed by the raw
		// password, so ID "abc" with password "pw" hashes "abcpw". It matches only the connection
		// whose ID was read, and a failing getConnection throws out of this method.
		String sha1password = StringUtils.hash(connectionID + password);
		// Text values are escaped for XML; the hex digest needs no escaping.
		String childElementXML = "<query xmlns='dw:user:ext:auth'><mobile>"
				+ StringUtils.escapeForXML(mobile) + "</mobile>" + "<mail>"
				+ StringUtils.escapeForXML(mail) + "</mail>"
				+ "<resource>android</resource>" + "<digest>" + sha1password
				+ "</digest>" + "<password>"
				+ StringUtils.escapeForXML(password) + "</password></query>";
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}

	/**
	 * Uses the same digest scheme as getIQPacket but names the user with a single account element;
	 * LoginThread sends this packet.
	 */
	public IQPacket getloginIQPacket(String username, String password)
			throws Exception {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.SET);
		String connectionID = XMPPClient.getConnection().getConnectionID();
		String sha1password = StringUtils.hash(connectionID + password);
		String childElementXML = "<query xmlns='dw:user:login'><account>"
				+ StringUtils.escapeForXML(username) + "</account>"
				+ "<resource>android</resource>" + "<digest>" + sha1password
				+ "</digest>" + "<password>"
				+ StringUtils.escapeForXML(password) + "</password></query>";
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}

	/**
	 * 启动统计服务
	 */
	private void startStatisticsService() {
	}

	/**
	 * Builds the GET request whose reply MyInfoHandler reads as a UserProfilePacket; the user name
	 * is escaped for XML.
	 */
	public IQPacket getUserProfilePacket(String myName, int type) {
		IQPacket iqPacket = new IQPacket();
		iqPacket.setType(IQ.Type.GET);
		String childElementXML = "<query xmlns=\"dw:user:profile\"><username>"
				+ StringUtils.escapeForXML(myName) + "</username></query>";
		iqPacket.setChildElementXML(childElementXML);
		return iqPacket;
	}

	/**
	 * 登陆线程
	 */
	class LoginThread extends Thread {
		@Override
		public void run() {
			XMPPClient.isRestar = 1;

			// Gives this thread a Looper so that LoginHandler and MyInfoHandler, both created on
			// it, handle their messages here. Looper.loop at the end keeps the thread alive until
			// MyInfoHandler quits it.
			Looper.prepare();
			Exception failure = null;
			try {
				MobclickAgent.onEvent(context, "LoginXMPPClient LoginThread",
						"LoginXMPPClient LoginThread");

				XMPPClient.connection = XMPPClient.getReConnection();

				showService();

			} catch (Exception e) {
				// A failed connect reports a network error and returns before Looper.loop, which
				// ends the thread.
				try {
					if (proDialog != null) {
						proDialog.dismiss();
					}
					showConnError.sendEmptyMessage(0);
					return;
				} catch (Exception e2) {
					failure = e2;
				}
			}
			// failure is still null only when connecting succeeded; if reporting the connection
			// error itself threw, the login is skipped and that exception is reported below.
			if (failure == null) {
				try {
					// Stored before sending so the shared XMPPClient state holds the typed
					// credentials; MyInfoHandler later replaces the name with the server's
					// username.
					XMPPClient.currentUserName = name;
					XMPPClient.currentPassword = password;

					// 调用登录接口
					LoginHandler loginHandler = new LoginHandler();
					Packet loginpacket = getloginIQPacket(name, password);
					// Registered before sending so the reply, matched by packet ID, finds this
					// handler waiting.
					addCallbackHandler(loginpacket.getPacketID(), loginHandler);
					XMPPClient.connection.sendPacket(loginpacket);
					startStatisticsService();
				} catch (Exception e) {
					failure = e;
				}
			}
			if (failure != null) {
				try {

					MobclickAgent.onEvent(context,
							"LoginXMPPClient exception",
							"LoginXMPPClient exception");
					MobclickAgent.onError(context, failure.getMessage());
					if (proDialog != null) {
						proDialog.dismiss();
					}
					// visit chooses the message: 0 shows the credentials toast, 1 shows the login
					// error and returns to LoginActivity, and any other value shows nothing.
					if (visit == 0) {
						showError.sendEmptyMessage(0);
					} else if (visit == 1) {
						showLoginError.sendEmptyMessage(0);
					}

				} catch (Exception e1) {

					e1.printStackTrace();
				}
			}
			// Blocks until MyInfoHandler quits this Looper.
			Looper.loop();
		}
	}

	/**
	 * 识别登录回调
	 */
	class LoginHandler extends Handler implements XMPPCallbackInterface {
		/**
		 * Runs on whatever thread delivers the reply; it only packs the result and posts it, so
		 * handleMessage does the work on the login thread. "data" is true when the reply carries
		 * an error, with the error code stored as text under "error".
		 */
		public void xmppCallback(Packet packet) {

			Message msg = new Message();
			Bundle bundle = new Bundle();
			XMPPError error = packet.getError();
			if (error != null) {
				bundle.putBoolean("data", true);
				bundle.putString("error", Integer.toString(error.getCode()));
			} else {
				bundle.putBoolean("data", false);
			}
			msg.setData(bundle);
			sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// A false flag means no error, so the profile is requested next.
			if (!bundle.getBoolean("data")) {
				// 取登录用户信息
				MyInfoHandler myInfoHandler = new MyInfoHandler();
				Packet myInfopacket = getUserProfilePacket(
						LoginXMPPClient.this.name, DWConstantVariable.logintype);
				addCallbackHandler(myInfopacket.getPacketID(), myInfoHandler);
				try {
					// Re-reads the shared connection before sending; if that throws, the stack
					// trace is printed and the send uses the existing field.
					XMPPClient.connection = XMPPClient.getConnection();
				} catch (Exception e) {
					e.printStackTrace();
				}
				XMPPClient.connection.sendPacket(myInfopacket);
			} else {
				// 登录中为停止状态
				if (proDialog != null) {
					// Dismissed before the message is chosen. A 401 code, for example, shows the
					// username/password toast, while any other code, say 500, shows the general
					// login error and returns to LoginActivity.
					proDialog.dismiss();
				}
				// 用户名与密码错误
				if ("401".equals(bundle.getString("error")))
					showError.sendEmptyMessage(0);
				else
					showLoginError.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * 获取登录用户信息回调
	 */
	class MyInfoHandler extends Handler implements XMPPCallbackInterface {
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The packet itself is stored and cast back in handleMessage; the cast throws here if
			// the packet is not Serializable.
			bundle.putSerializable("data", (Serializable) packet);
			msg.setData(bundle);
			sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// context must be an Activity, because it is finished in the finally block.
			final Activity tempContext = (Activity) LoginXMPPClient.this.context;

			// Cleared first so the wait flag is reset on every outcome, including the exceptions
			// below.
			DWConstantVariable.isloginwait = false;
			try {
				AndroidIQPacket userPacket = (AndroidIQPacket) bundle
						.getSerializable("data");
				if (userPacket.getError() != null) {
					// 提示异常
					Toast.makeText(
							context,
							context.getString(R.string.login_error)
									+ context
											.getString(R.string.abooutus_tel),
							Toast.LENGTH_SHORT).show();
					if (proDialog != null) {
						proDialog.dismiss();
					}
				} else {

					MobclickAgent.onEvent(context,
							"LoginXMPPClient MyInfoHandler",
							"LoginXMPPClient MyInfoHandler");

					// This is the same object as userPacket, cast again; if it is not a
					// UserProfilePacket, the exception is caught below and the finally block still
					// closes the screen.
					UserProfilePacket useInfo = (UserProfilePacket) bundle
							.getSerializable("data");
					User user = useInfo.getUser();
					XMPPClient.currentUserName = user.getUsername();
					XMPPClient.currentPassword = password;
					// Saves the server's user record together with the password typed for this
					// login.
					currentUserDBHelper.saveCurrentUser(user, password, "1");
					currentUserDBHelper.weibo(
							DWConstantVariable.mAccessToken,
							DWConstantVariable.mOpenId,
							DWConstantVariable.weibotype);
					userCitySelectDBHelper = new UserCitySelectDBHelper(
							context, "userCitySelectDBHelper",
							null, DWConstants.SQLLite_VERSION);

					// The city selected on the device filters the saved city selections that
					// loadAll puts into mapList.
					city = CityUtil.selectCityValue(tempContext);
					userCitySelectDBHelper.loadAll(mapList, city, "");
					systemDBhelper.updateDeviceTime("deviceid", "false");

					// With saved selections for this city and getName("login") false, the user
					// goes to city selection. Otherwise a login record dated now is written, the
					// default city is saved and applied when none is chosen, and MyVipActivity
					// opens with isFirst and islogin set.
					if (mapList.size() > 0
							&& !systemDBhelper.getName("login")) {
						Intent intent = new Intent();
						intent.setClass(context,
								UserCitySelectActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					} else {
						Date curDate = new Date(System.currentTimeMillis());
						String str = SystemUtil.date_formate7.format(curDate);
						systemDBhelper.insertsys(str, "login", "refresh");
						UserCityUtil.getUserCity(context);
						userCitySelectDBHelper.save("深圳", "755", "S");
						// 判断本地有没有选择城市
						if (city == null || "".equals(city)) {
							CityUtil.updateCityValue(tempContext, "深圳");
						}

						Intent intent = new Intent();
						intent.putExtra("isFirst", true);
						intent.putExtra("islogin", true);
						intent.setClass(context, MyVipActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Always runs: it dismisses the dialog, quits the login thread's Looper so its run
				// method can return, and finishes the activity, even after an error reply or an
				// exception.
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Looper.myLooper().quit();
				tempContext.finish();
			}
		}
	}

	/**
	 * 在共用连接(没有或已断开时新建)上使用本地保存的用户登录; 不换掉别的线程正在用的连接.
	 */
	public boolean reStarLogin() {
		try {
			// isResLogin is false while this relogin runs and goes back to true in finally,
			// whether it succeeds or fails.
			DWConstantVariable.isResLogin = false;
			MobclickAgent.onEvent(context, "LoginXMPPClient reStarLogin",
					"LoginXMPPClient reStarLogin");
			XMPPClient.currentUserName = currentUserDBHelper.getCurrentUserName();
			XMPPClient.currentPassword = currentUserDBHelper
					.getCurrentUserPwd();
			// Unlike LoginThread, this uses getConnection rather than getReConnection, then logs
			// in with the credentials just read from the database.
			XMPPClient.connection = XMPPClient.getConnection();
			showService();
			XMPPClient.connection.login(XMPPClient.currentUserName,
					XMPPClient.currentPassword,
					"acard_android_chinamobileplat_2.5.1");
			startStatisticsService();
		} catch (Exception e) {
			MobclickAgent.onEvent(context,
					"LoginXMPPClient reStarLogin Exception",
					"LoginXMPPClient reStarLogin Exception");
			// Any failure, whether from the database, the connection or the login, yields false;
			// the exception is not rethrown.
			return false;
		} finally {
			DWConstantVariable.isResLogin = true;
		}

		return true;
	}

	// 提示 密码错误
	Handler showError = new Handler() {
		// Bound to the constructing thread's Looper, so the toast shows there even when
		// LoginThread posts the message; it clears the wait flag and leaves the screen open.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DWConstantVariable.isloginwait = false;
			Toast.makeText(context,
					context.getString(R.string.please_username_pwd_true),
					Toast.LENGTH_SHORT).show();

		}
	};
	// 提示:网络连接错误
	Handler showConnError = new Handler() {
		// Posted when the connection could not be made; with visit 1 it also reopens LoginActivity
		// and finishes the current context, which must then be an Activity.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Toast.makeText(context,
					context.getString(R.string.please_check_internet),
					Toast.LENGTH_SHORT).show();
			if (visit == 1) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		}
	};

	// 提示:登录错误
	Handler showLoginError = new Handler() {
		// Clears the wait flag, then always goes to LoginActivity and finishes the current
		// activity.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DWConstantVariable.isloginwait = false;
			Toast.makeText(context,
					context.getString(R.string.system_login_error),
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
			((Activity) context).finish();
		}
	};

}
