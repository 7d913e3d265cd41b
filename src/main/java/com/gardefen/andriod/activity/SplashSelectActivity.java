/*
 * Presents the splash choice of logging in, registering or entering anonymously, then routes the
 * user to the next screen. The login and register buttons open their activities and finish this
 * one. The anonymous button opens MyVipActivity when a current user name is stored. Otherwise,
 * with a network, it shows the progress dialog and starts InitThread, which opens MyVipActivity or
 * UserCitySelectActivity for a stored name and password, or starts RegisterThread to sign up with
 * the device id. Network errors reach the main-thread handler as message 0 or 1, and a 30 s
 * StopHandler offers a way back to LoginActivity.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.activity.handler.RegisterHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.SignUpXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.umeng.analytics.MobclickAgent;

public class SplashSelectActivity extends BaseActivity {
	/**
	 * Holds this activity; the worker threads and StopHandler read it for network checks,
	 * analytics and the register callback.
	 */
	Context context;
	private SystemDBHelper systemDBHelper;
	CustomProgressDialog mProgressDialog;
	InitThread initThread = null;
	RegisterThread registerThread = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		// This is the instance that Splashhandler starts.
		initThread = new InitThread();
		// The system database holds the "login" entry that InitThread checks to choose its next
		// screen.
		systemDBHelper = new SystemDBHelper(this, "SystemDBhelper", null, DWConstants.SQLLite_VERSION);

		// Created once and shared by the register callback, both dialogs and onStop, and any of
		// them may dismiss it.
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
		lp.x = Gravity.CENTER;
		lp.y = Gravity.CENTER;
		mProgressDialog.onWindowAttributesChanged(lp);
		mProgressDialog.getWindow().setGravity(Gravity.CENTER);

		setContentView(R.layout.splash_login);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.login_progress);
		// The layout's own spinner stays hidden; progress is shown through the custom progress
		// dialog.
		progressBar.setVisibility(View.GONE);

		Button loginbtn = (Button) findViewById(R.id.splashlogin);
		Button registbtn = (Button) findViewById(R.id.splashregist);
		Button nimingbtn = (Button) findViewById(R.id.splashniming);

		loginbtn.setOnClickListener(loginLogin);
		registbtn.setOnClickListener(registLogin);
		nimingbtn.setOnClickListener(nimingLogin);

	}

	View.OnClickListener loginLogin = new View.OnClickListener() {
		public void onClick(View view) {
			Intent Intent = new Intent();
			// Every route to LoginActivity in this class sets "Form" to "splash".
			Intent.putExtra("Form", "splash");
			Intent.setClass(SplashSelectActivity.this, LoginActivity.class);
			startActivity(Intent);
			SplashSelectActivity.this.finish();
		}
	};

	View.OnClickListener registLogin = new View.OnClickListener() {
		public void onClick(View view) {
			Intent Intent2 = new Intent();
			// REORDER_TO_FRONT brings an existing register activity forward instead of stacking a
			// new one.
			Intent2.putExtra("isIndex", false);
			Intent2.setClass(SplashSelectActivity.this, RegisterTabBarAcivity.class);
			Intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(Intent2);
			SplashSelectActivity.this.finish();
		}
	};

	View.OnClickListener nimingLogin = new View.OnClickListener() {
		public void onClick(View view) {
			// A stored user name skips sign-up; this branch starts MyVipActivity with CLEAR_TOP
			// but does not finish the splash activity.
			if(currentUserDBHelper.getCurrentUserName() != null){
				Intent vipIntent = new Intent();
				vipIntent.putExtra("isFirst", true);
				vipIntent.setClass(SplashSelectActivity.this, MyVipActivity.class);
				vipIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(vipIntent);
			} else {
				if(context != null && !SystemUtil.isHaveNet(context)) {
					// Message 1 shows the network-error dialog, whose first button leads to
					// LoginActivity.
					handler.sendEmptyMessage(1);
					return ;
				}
				// Shown here on the UI thread, which owns the dialog's window (InitThread
				// has its own looper and could not dismiss it later from the UI thread).
				if (mProgressDialog != null){
					mProgressDialog.show();
				}
				// A fresh thread is made for each press because a Thread object can be started
				// only once.
				initThread = new InitThread();
				initThread.start();
			}
		}
	};


	class Splashhandler implements Runnable {
		@Override
		public void run() {
			try {
				Log.v("55", "5555555555");
				// A second start of the same thread throws IllegalThreadStateException, which is
				// caught here and reported as message 0.
				initThread.start();
			} catch (Exception e) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	public class InitThread extends Thread {
		public void run() {
			// A looper is prepared and quit at the end; the 30 s StopHandler goes to the
			// main-thread handler.
			Looper.prepare();
			int waitTime = 30000;
			// Sign-up is skipped only when both a name and a password are stored.
			if(currentUserDBHelper.getCurrentUserName() != null && currentUserDBHelper.getCurrentUserPwd() != null){
				MobclickAgent.onEvent(context,"InitThread", "InitThread startActivity");
				// The "login" entry chooses between the VIP screen and city selection.
				if (systemDBHelper. getName("login")) {
					Intent intent = new Intent();
					intent.putExtra("isFirst", true);
					intent.setClass(SplashSelectActivity.this, MyVipActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setClass(SplashSelectActivity.this, UserCitySelectActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
			} else {
				// The early return after message 1 also skips the 30 s timeout below.
				if(context != null && !SystemUtil.isHaveNet(context)) {
					handler.sendEmptyMessage(1);
					return ;
				}
				registerThread = new RegisterThread();
				registerThread.start();
			}
	        // This is posted on both branches that reach it. dialog() shows nothing once the
	        // activity is finishing, so the timeout appears only while this screen is still open.
	        handler.postDelayed(new StopHandler(), waitTime);
			Looper.myLooper().quit();
			// With the looper already quit, loop() returns at once and the thread ends.
			Looper.loop();
		}
	}
	
	
	public class RegisterThread extends Thread {
		public void run() {
			Looper.prepare();
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String userNumber = tm.getDeviceId();
			// A null or empty device id skips sign-up entirely, and the thread then sits in
			// loop().
			if(userNumber != null && !"".equals(userNumber)){
				try {
					
					MobclickAgent.onEvent(context, "RegisterThread", "RegisterThread send");
					XMPPCallbackInterface callback = new RegisterHandler(context, mProgressDialog, null, null, 0, userNumber, userNumber);
					SignUpXMPPClient signClient = new SignUpXMPPClient(userNumber, getString(R.string.anonymity), userNumber, 0,
							callback);
					boolean bol = signClient.registerHandle();
					// On a false result the progress dialog closes and LoginActivity opens
					// instead; on a true result, further handling is left to the RegisterHandler
					// callback.
					if (!bol) {
						if (mProgressDialog != null){
							mProgressDialog.dismiss();
	            		}
						Intent intent = new Intent();
						intent.putExtra("Form", "splash");
						intent.setClass(SplashSelectActivity.this, LoginActivity.class);
						startActivity(intent);
						SplashSelectActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// loop() keeps this thread alive to process messages on its looper, and returns only
			// if that looper is quit.
			Looper.loop();
		}
		
	}

	/**
	 * Activities are created on the main thread, so this handler binds to the main looper and lets
	 * the worker threads reach the UI.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 0 and 1 show the same network-error dialog of type 0.
			switch (msg.what) {
			case 0:
				dialog(getString(R.string.internet_error_net), 0);
				break;
			case 1:
				 dialog(getString(R.string.internet_error_net), 0);
				break;
			}
		}
	};

	/**
	 * With type 0, the first button gets the wait label and leads to LoginActivity. With type 1,
	 * the first button keeps the confirm label, and the cancel button carries the LoginActivity
	 * route and an XMPP disconnect.
	 */
	protected void dialog(String msg,final int type) {
		try {
			// Skipped once the activity is finishing, so no dialog is attached to a closing
			// window.
			if(!this.isFinishing()) {	
				Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
				builder.setMessage(msg);
				builder.setIcon(R.drawable.dialog_icon);
				builder.setPromote(getString(R.string.title));
				String str = getString(R.string.confirm);
				if(type == 0) {
			    	str = getString(R.string.next_wait);
			    }
				builder.setFirstButton(str, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(type == 0){
						    dialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("Form", "splash");
							intent.setClass(SplashSelectActivity.this, LoginActivity.class);
							startActivity(intent);
							SplashSelectActivity.this.finish();
					   }
				    }
			    });
				
				builder.setSecondButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Whatever the type, the cancel button closes the progress dialog first.
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						if(type == 1){
							dialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("Form", "splash");
							intent.setClass(SplashSelectActivity.this, LoginActivity.class);
							startActivity(intent);
							XMPPClient.disconnect();
							SplashSelectActivity.this.finish();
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
	 * Asks before leaving: confirm closes both dialogs and calls backHome, while cancel only
	 * closes them.
	 */
	protected void dialogExit(String msg) {
		try {
			if(!this.isFinishing()) {
				Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
				builder.setMessage(msg);
				builder.setIcon(R.drawable.dialog_icon);
				builder.setPromote(getString(R.string.title));
				builder.setFirstButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						dialog.dismiss();
						backHome();
					}
				});
	
				builder.setSecondButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						dialog.dismiss();
	
					}
				});
				// Not cancelable, so the user must pick one of the two buttons.
				builder.setCancelable(false);
				builder.create().show();
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps the progress dialog from outliving the visible activity.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press opens the exit dialog, so holding the key does not stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialogExit(getString(R.string.exit_q));
		}
		return false;
	}

   /**
    * Posted by InitThread with a 30 s delay, and runs on the main thread.
    */
   class StopHandler implements Runnable{
        /**
         * Reports the timeout as type 1, so its cancel button disconnects XMPP and opens
         * LoginActivity.
         */
        public void run() {
        	if(context != null) {
				MobclickAgent.onEvent(context, "StopHandler", "StopHandler");
				dialog(getString(R.string.internet_time_error_1),1);
			}
        }
    };
}
