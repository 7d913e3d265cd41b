/*
 * Runs the app's launch screen. A stored "login" flag picks the path: a splash image that starts a
 * background init thread after two seconds, or swipeable guide pages that lead to a selection
 * screen. The init thread checks for saved credentials. With them it opens the next activity;
 * without them it registers anonymously over XMPP, using the device id, on a second thread. Worker
 * threads report back through the main-thread handler, which shows network-error dialogs, and a 30
 * second StopHandler shows a timeout dialog while the activity is still alive.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.activity.handler.RegisterHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.util.BaiduMapUtil;
import com.gardefen.andriod.activity.util.MyScrollLayout;
import com.gardefen.andriod.activity.util.OnViewChangeListener;
import com.gardefen.andriod.activity.util.UserCityUtil;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.SignUpXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity implements OnViewChangeListener, View.OnClickListener {
	private Context context;
	private MyScrollLayout mScrollLayout;
	/**
	 * Number of guide pages, read from the scroll layout's children in init(); it is the upper
	 * bound that setCurPoint accepts.
	 */
	private int mViewCount;
	/**
	 * Index of the current guide page; it starts at 0 and changes only through setCurPoint.
	 */
	private int mCurSel;
	ListView listview;
	Button loginbtn, registbtn, nimingbtn;
	/**
	 * Reassigned by both the splash branch and dialog(), so the dialog buttons dismiss whichever
	 * progress dialog was created last.
	 */
	private CustomProgressDialog mProgressDialog;
	private SystemDBHelper systemDBHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		MobclickAgent.onEvent(this, "SplashActivity in", "application in");
		MobclickAgent.onError(this);

		PushManager.startWork(getApplicationContext(), 0, SystemUtil.getMetaValue(this, "api_key"));

		initThread = new InitThread();

		systemDBHelper = new SystemDBHelper(this, "SystemDBhelper", null, DWConstants.SQLLite_VERSION);


		// A true "login" flag selects the splash path; false shows the guide pages. The progress
		// dialog is built here but not shown, and RegisterThread later passes it to the register
		// callback.
		if (systemDBHelper.getName("login")) {
			mProgressDialog = CustomProgressDialog.createDialog(this);
			mProgressDialog.setMessage(getString(R.string.loading));
			android.view.WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
			lp.x = 17; // 新位置X坐标
			lp.y = 80; // 新位置Y坐标
			mProgressDialog.onWindowAttributesChanged(lp);
			mProgressDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// Devices already logged in skip the splash and go straight to the selection screen;
			// finish() drops this activity from the back stack.
			if (SystemUtil.isDevicedLogin(context)) {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, SplashSelectActivity.class);
				startActivity(intent);
				finish();
			} else {
				setContentView(R.layout.splash);
				Handler x = new Handler();
				x.postDelayed(new Splashhandler(), 2000);// 2秒后执行Runnable中的run方法
			}
		} else {
			setContentView(R.layout.splash_view);
			init();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new city lookup thread starts on every onStart, so returning to this activity repeats
		// the lookup.
		new CityThread().start();
		BaiduMapUtil.init(this);
		PushManager.activityStarted(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onStop() {
		super.onStop();
		PushManager.activityStoped(this);
	}

	class CityThread extends Thread {

		@Override
		public void run() {
			UserCityUtil.getUserCity(context);
		}

	}

	private void init() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		mViewCount = mScrollLayout.getChildCount();
		mScrollLayout.SetOnViewChangeListener(this);
	}

	/**
	 * The exit test reads mCurSel before it is updated. Once page 3 has been recorded and
	 * DWConstantVariable.splashlogin is true, the next call with any index opens the selection
	 * screen. Otherwise, indices outside 0..mViewCount-1 or equal to the current page are ignored:
	 * with four pages, index 4 or -1 leaves mCurSel unchanged.
	 */
	private void setCurPoint(int index) {
		if (mCurSel == 3&& DWConstantVariable.splashlogin) {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, SplashSelectActivity.class);
			startActivity(intent);
			finish();
		} else if (index < 0 || index > mViewCount - 1 || mCurSel == index)
			return;
		else {
		mCurSel = index;
		}
	}

	@Override
	public void OnViewChange(int view) {

		setCurPoint(view);

	}

	@Override
	public void dialog() {
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.londview));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold an Integer page index; a missing tag fails on unboxing.
		int pos = (Integer) (v.getTag());
		setCurPoint(pos);
		mScrollLayout.snapToScreen(pos);

	}

	@Override
	public void finish() {
		// Unhooks the listener so page-change callbacks stop reaching a finishing activity. The
		// null check covers the splash path, where init() never ran.
		if (mScrollLayout != null) {
			mScrollLayout.SetOnViewChangeListener(null);
			mScrollLayout = null;
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A Thread cannot be started twice, so a fresh InitThread is created before initialization
		// reruns for request 0.
		if (requestCode == 0 && resultCode == RESULT_OK) {

			initThread = new InitThread();
			initThread.start();

		}

	}

	/**
	 * Row labels for LoginAdapter; getCount's fixed 3 must match this array's length.
	 */
	String[] data = { "逛一逛", "登陆账号", "注册账号" };

	class LoginAdapter extends BaseAdapter {
		LayoutInflater inflator;

		public LoginAdapter(Context context) {
			inflator = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				convertView = inflator.inflate(R.layout.login_select, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.logintext);
			text.setText(data[position]);
			// The last row hides its loginshape layout.
			if (position == 2) {
			LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.loginshape);
			lin.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int id) {
			return id;
		}
	}

	String today;
	String userNumber; // 设备id 号码

	Boolean isLogin = true;
	InitThread initThread = null;
	RegisterThread registerThread = null;

	/**
	 * 用设备id 匿名注册
	 */
	public class RegisterThread extends Thread {

		@Override
		public void run() {

			// Lets handlers be created on this worker thread; the loop() at the end then blocks
			// the thread, processing its queue until something quits it.
			Looper.prepare();

			TelephonyManager tm = (TelephonyManager) SplashActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
			userNumber = tm.getDeviceId(); // 获取设备id 码

			// A null or empty device id skips registration entirely. The 30 second StopHandler
			// posted by InitThread is then what eventually shows the timeout dialog.
			if (null != userNumber && !"".equals(userNumber)) {

				try {
					MobclickAgent.onEvent(context, "RegisterThread", "RegisterThread send");
					XMPPCallbackInterface callback = new RegisterHandler(context, mProgressDialog, null, null, 0, userNumber, userNumber);
					SignUpXMPPClient signClient = new SignUpXMPPClient(userNumber, getString(R.string.anonymity), userNumber, 0, callback);
					boolean bol = signClient.registerHandle();
					// A false result from registerHandle falls back to the manual login screen; a
					// true result leaves this thread waiting in loop().
					if (!bol) {

						Intent intent = new Intent();
						intent.putExtra("Form", "splash");
						intent.setClass(SplashActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			Looper.loop();
		}

	}

	public class InitThread extends Thread {// 初始化数据

		@Override
		public void run() {
			int time = 0;

			// Prepared here and quit at the end; the 30 s StopHandler goes to the main-thread
			// handler. The no-network return below exits before any timeout is posted.
			Looper.prepare();

			// 用户信息取出判断
			if (currentUserDBHelper.getCurrentUserName() == null || currentUserDBHelper.getCurrentUserPwd() == null) {

				// Reached when no name or password is stored: without network the main handler
				// shows the error dialog through message 1, otherwise anonymous registration
				// starts.
				if (null != SplashActivity.this.context && !SystemUtil.isHaveNet(SplashActivity.this.context)) {

					handler.sendEmptyMessage(1);

					return;

				}
				TelephonyManager tm = (TelephonyManager) SplashActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
				userNumber = tm.getDeviceId(); // 获取设备id 码

				// 开始启动注册线程

				registerThread = new RegisterThread();
				registerThread.start();

				// Both branches post the same 30000 ms delay, the time allowed for registration or
				// the next screen before the timeout dialog appears.
				time = 30000;

			} else {

				MobclickAgent.onEvent(context, "InitThread", "InitThread startActivity");
				// With saved credentials, the "login" flag picks the destination: MyVipActivity
				// when it is set, the city picker otherwise.
				if (systemDBHelper.getName("login")) {
					Intent intent = new Intent();

					intent.putExtra("isFirst", true);
					intent.setClass(SplashActivity.this, MyVipActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, UserCitySelectActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
				time = 30000;
				// finish() runs before the timeout is posted; when StopHandler later reaches
				// dialog(), its isFinishing() check suppresses the dialog.
				finish();

			}

			// handler belongs to the main thread, so StopHandler runs there after the delay,
			// whatever this worker's looper does.
			handler.postDelayed(new StopHandler(), time);// 30秒后执行Runnable中的run方法

			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	class Splashhandler implements Runnable {

		public void run() {

			try {
				Log.v("55", "5555555555");
				// Runs on the main thread two seconds after onCreate. Starting an already started
				// Thread throws IllegalThreadStateException, which becomes message 0 and the
				// network error dialog.
				initThread.start();

			} catch (Exception e) {
				handler.sendEmptyMessage(0);
			}

		}

	}

	class StopHandler implements Runnable {

		public void run() {
			// Shows the timeout dialog as type 1, so Cancel disconnects XMPP and goes to the login
			// screen.
			if (null != SplashActivity.this.context) {
				MobclickAgent.onEvent(context, "StopHandler", "StopHandler");
				dialog(getString(R.string.internet_time_error_1), 1);
			}

		}

	}

	/**
	 * Built when the activity is constructed on the main thread, so worker threads use it to show
	 * dialogs on the UI thread. Messages 0 and 1 both show the network error dialog as type 0.
	 */
	Handler handler = new Handler() {// handler对象，可以实现线程之间的通讯

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0: {

				dialog(getString(R.string.internet_error_net), 0);
				break;

			}
			case 1:

				dialog(getString(R.string.internet_error_net), 0);
				

			}

		}

	};

	View.OnClickListener loginLogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent1 = new Intent();
			intent1.putExtra("Form", "splash");
			intent1.setClass(SplashActivity.this, LoginActivity.class);
			startActivity(intent1);
			finish();

		}
	};

	View.OnClickListener registLogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent2 = new Intent();
			intent2.putExtra("isIndex", false);
			intent2.setClass(SplashActivity.this, RegisterTabBarAcivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent2);
			finish();

		}
	};

	View.OnClickListener nimingLogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An existing user name opens the member screen without finishing this one. Otherwise
			// a network check comes before the progress dialog and a fresh InitThread.
			if (currentUserDBHelper.getCurrentUserName() != null) {
				Intent intent = new Intent();
				intent.putExtra("isFirst", true);
				intent.setClass(SplashActivity.this, MyVipActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (null != context && !SystemUtil.isHaveNet(context)) {
				handler.sendEmptyMessage(1);
			} else {
				dialog();
				initThread = new InitThread();
				initThread.start();
			}

		}
	};

	/**
	 * Type 0, used for network errors, labels the first button next_wait and sends it to the login
	 * screen. Type 1, used for the timeout, keeps the confirm label, whose click does nothing
	 * here, and makes Cancel go to login after disconnecting XMPP. Any exception while building
	 * the dialog is only printed.
	 */
	protected void dialog(String src, final int type) {

		try {
			if (!isFinishing()) {

				Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
				builder.setMessage(src);
				builder.setIcon(R.drawable.dialog_icon);
				builder.setPromote(getString(R.string.title));
				String next = getString(R.string.confirm);

				if (type == 0) {
					next = getString(R.string.next_wait);
				}

				builder.setFirstButton(next, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (type == 0) {
							if (null != mProgressDialog) {
								mProgressDialog.dismiss();
							}
							dialog.dismiss();
							Intent intent1 = new Intent();
							intent1.putExtra("Form", "splash");
							intent1.setClass(SplashActivity.this, LoginActivity.class);
							startActivity(intent1);
							finish();

						}

					}
				});

				builder.setSecondButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel dismisses the progress dialog first, for both types.
						if (null != mProgressDialog) {
							mProgressDialog.dismiss();
						}
						if (type == 1) {

							dialog.dismiss();
							Intent intent1 = new Intent();
							intent1.putExtra("Form", "splash");
							intent1.setClass(SplashActivity.this, LoginActivity.class);
							startActivity(intent1);
							XMPPClient.disconnect();
							finish();

						}
						dialog.dismiss();
					}
				});

				builder.create().show();

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Asks before leaving the app: the first button dismisses both dialogs and calls backHome(),
	 * the second only dismisses them.
	 */
	protected void dialogExit(String src) {

		try {
			if (!isFinishing()) {

				Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
				builder.setMessage(src);
				builder.setIcon(R.drawable.dialog_icon);
				builder.setPromote(getString(R.string.title));

				builder.setFirstButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (null != mProgressDialog) {
							mProgressDialog.dismiss();
						}
						dialog.dismiss();
						backHome();

					}
				});

				builder.setSecondButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (null != mProgressDialog) {
							mProgressDialog.dismiss();
						}
						dialog.dismiss();

					}
				});

				builder.create().show();

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, shows the exit confirmation.
		// super.onKeyDown is not called, and false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			dialogExit(getString(R.string.exit_q));

		}
		return false;

	}
}
