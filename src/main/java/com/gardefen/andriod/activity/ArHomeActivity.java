/*
 * Runs a camera QR-scan screen that gates the rest of the app until a code has been accepted.
 * First, an opening animation slides the top and bottom images apart, fades them out, and then
 * hides ar_witspace. The camera preview decodes codes through CaptureActivityHandler and passes
 * each result to handleDecode. Decoded text of the form "a:b" sets the shared
 * ArMyFriendHandler.mcid and roomname. A chain of three Handlers then checks the local room table,
 * may refresh it over XMPP, and creates or joins the room. On success it hides the viewfinder and
 * starts a 60 s rejoin timer; on failure it resets mcid and roomname and restarts the preview.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.ar.activity.ArImageTargets;
import com.gardefen.andriod.ar.activity.ArMerchantRoom;
import com.gardefen.andriod.ar.activity.ArMerchantRoomDBHelper;
import com.gardefen.andriod.ar.activity.ArMerchantRoomHandler;
import com.gardefen.andriod.ar.activity.ArMyFriendHandler;
import com.gardefen.andriod.ar.activity.ArSymbol;
import com.gardefen.andriod.ar.activity.ArSymbolDBHelper;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.ArMerchantRoomXMPPClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ArHomeActivity extends BaseCaptureActivity implements SurfaceHolder.Callback {
	ImageView ar_topbg;
	ImageView ar_bottombg;
	ImageView ar_topline;
	ImageView ar_bottomline;
	ImageView ar_witspace;

	MenuItem mDataSetMenuItem = null;

	boolean mIsStonesAndChipsDataSetActive = false;
	ArSymbolDBHelper arsymboldbhelper;
	ArMerchantRoomDBHelper arMerchantRoomDBHelper;
	ArrayList<ArSymbol> arSymbollist = new ArrayList<ArSymbol>();
	ArrayList<ArMerchantRoom> arMerchantRoomlist = new ArrayList<ArMerchantRoom>();
	/**
	 * Null whenever the camera is closed: onPause quits and clears it, and initCamera builds it
	 * only after openDriver succeeds, which is why the restart_preview posts below check it for
	 * null.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Tells onResume whether the preview surface still exists, so it can open the camera at once
	 * instead of waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Both this and characterSet are reset to null on every onResume, so the capture handler is
	 * always built with null formats and charset.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	ArImageTargets arImageTargets;
	int mcid;
	/**
	 * Non-null only while a rejoin is scheduled; stopCamarahandler uses it to avoid scheduling a
	 * second timer, and the back key and onDestroy cancel and clear it.
	 */
	Timer reJoinTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or Android refuses to change the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arhome);
		// Has to happen before onResume or surfaceCreated reach initCamera, which uses
		// CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		arsymboldbhelper = new ArSymbolDBHelper(getApplicationContext(), "ArSymbolDBHelper", null, DWConstants.SQLLite_VERSION);
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		arMerchantRoomDBHelper = new ArMerchantRoomDBHelper(getApplicationContext(), "ArMerchantRoomDBHelper", null, DWConstants.SQLLite_VERSION);
		initData();
	}

	public void initData() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Half the display height. For example, on an 800 px screen with a 50 px title the top
		// images move by 50 - 400 = -350 px (up) and the bottom ones by +350 px (down).
		int height = wm.getDefaultDisplay().getHeight() / 2;
		int titleheight = this.getResources().getDimensionPixelSize(R.dimen.ar_titleheight);
		Button btnmyfriend = (Button) findViewById(R.id.ar_myfriendbtn);
		Button btngiftshop = (Button) findViewById(R.id.ar_giftshop);
		btnmyfriend.setOnClickListener(btnmyfriendClickListener);
		btngiftshop.setOnClickListener(btngiftshopClickListener);
		ar_topbg = (ImageView) findViewById(R.id.ar_topdoor);
		ar_bottombg = (ImageView) findViewById(R.id.ar_bottomdoor);
		ar_topline = (ImageView) findViewById(R.id.ar_topdoorshape);
		ar_bottomline = (ImageView) findViewById(R.id.ar_bottomdoorshape);
		ar_witspace = (ImageView) findViewById(R.id.ar_witspace);

		TranslateAnimation top_translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, titleheight - height);
		TranslateAnimation bottom_translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height - titleheight);
		// The fade starts at 4000 ms, when the slide ends, and lasts 1000 ms; setFillAfter keeps
		// the images faded at their end position instead of snapping back.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		top_translateAnimation.setDuration(4000);
		bottom_translateAnimation.setDuration(4000);
		alphaAnimation.setStartOffset(4000);
		alphaAnimation.setDuration(1000);

		// false lets each child animation keep its own interpolator instead of sharing one set on
		// the set.
		AnimationSet animationtop = new AnimationSet(false);
		animationtop.addAnimation(top_translateAnimation);
		animationtop.addAnimation(alphaAnimation);
		animationtop.setFillAfter(true);

		AnimationSet animationbottom = new AnimationSet(false);
		animationbottom.addAnimation(bottom_translateAnimation);
		animationbottom.addAnimation(alphaAnimation);
		animationbottom.setFillAfter(true);

		AnimationSet animationbottomline = new AnimationSet(false);
		animationbottomline.addAnimation(bottom_translateAnimation);
		animationbottomline.addAnimation(alphaAnimation);
		animationbottomline.setFillAfter(true);

		AnimationSet animationtopline = new AnimationSet(false);
		animationtopline.addAnimation(top_translateAnimation);
		animationtopline.addAnimation(alphaAnimation);
		animationtopline.setFillAfter(true);

		ar_topbg.setAnimation(animationtop);
		ar_topline.setAnimation(animationtopline);
		ar_bottombg.setAnimation(animationbottom);
		ar_bottomline.setAnimation(animationbottomline);

		animationtop.start();
		animationbottom.start();
		animationtopline.start();
		animationbottomline.start();
		// The bottom set ends after 5 s (4 s slide plus 1 s fade), and only then is ar_witspace
		// removed from the layout.
		animationbottom.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ar_witspace.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Both buttons refuse to navigate while ArMyFriendHandler.mcid is -1, that is, until
	 * handleDecode has accepted a code; instead they show a prompt dialog.
	 */
	View.OnClickListener btnmyfriendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ArMyFriendHandler.mcid == -1) {
				msgDialog("", "请扫描商家二维码");
			} else {
				Intent intent = new Intent();
				intent.setClass(ArHomeActivity.this, ArMyFriendActivity.class);
				ArHomeActivity.this.startActivity(intent);
			}
		}
	};

	View.OnClickListener btngiftshopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ArMyFriendHandler.mcid == -1) {
				msgDialog("", "请扫描商家二维码");
			} else {
				Intent intent = new Intent();
				intent.setClass(ArHomeActivity.this, MainTabActivity.class);
				ArHomeActivity.this.startActivity(intent);
			}
		}
	};

	/**
	 * Posted by handleDecode after initroom. If the room table says mcid may be refreshed, it
	 * fetches the rooms over XMPP with an ArMerchantRoomHandler built around dialogHandler;
	 * otherwise it goes straight to dialogHandler with what 0 and the stored rooms are used.
	 */
	Handler refreshMcidhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (arMerchantRoomDBHelper.isCanbeRefresh(ArMyFriendHandler.mcid)) {
				ArMerchantRoomHandler armerchantRoomHandler = new ArMerchantRoomHandler(getApplicationContext(), dialogHandler);
				ArMerchantRoomXMPPClient arMerchantRoomXMPPClient = new ArMerchantRoomXMPPClient(ArMyFriendHandler.mcid, "1.5", armerchantRoomHandler);
				arMerchantRoomXMPPClient.handle();
			} else {
				dialogHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * A what of 1 is turned into stopCamarahandler failure 0. Any other value checks the stored
	 * room, where substring(3) strips the "ar_" prefix added in handleDecode (for example "ar_12"
	 * gives "12"). A missing room leads to failure 2; a present room is created or joined as the
	 * current user, with stopCamarahandler as the target for the result.
	 */
	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				stopCamarahandler.sendEmptyMessage(0);
			} else if (!arMerchantRoomDBHelper.GetRoom(ArMyFriendHandler.mcid, SystemUtil.isIntNull(ArMyFriendHandler.roomname.substring(3)))) {
				stopCamarahandler.sendEmptyMessage(2);
			} else {
				// Reopened here to read the stored user name, password and nickname used to enter
				// the room.
				currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(), "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
				String nickname = SystemUtil.getUserNick(currentUserDBHelper.getCurrentUserName(), currentUserDBHelper.getCurrentNickName());
				ArMyFriendHandler.createRoom(ArHomeActivity.this, currentUserDBHelper.getCurrentUserName(), currentUserDBHelper.getCurrentUserPwd(), nickname, stopCamarahandler);
			}
		}
	};

	/**
	 * Last step of the scan chain, driven by what. 1 means the room was entered: it stops drawing
	 * and hides the viewfinder and schedules rejoining once. 0 and 2 are the two failure messages:
	 * both clear mcid and roomname so handleDecode accepts the next code, show a toast, pause 1 s
	 * and ask the capture handler to restart the preview.
	 */
	public Handler stopCamarahandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					viewfinderView.setiscandraw(false);
					viewfinderView.setVisibility(View.GONE);
					Toast.makeText(ArHomeActivity.this, "进入房间", Toast.LENGTH_SHORT).show();
					if (reJoinTimer == null) {
						ReLoginThread();
					}
					break;
				case 0:
					ArMyFriendHandler.mcid = -1;
					ArMyFriendHandler.roomname = "";
					Toast.makeText(ArHomeActivity.this, "未获取到商家信息，请重新扫描", Toast.LENGTH_SHORT).show();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (handler != null) {
						handler.sendEmptyMessage(R.id.restart_preview);
					}
					break;
				case 2:
					ArMyFriendHandler.mcid = -1;
					ArMyFriendHandler.roomname = "";
					Toast.makeText(ArHomeActivity.this, "获取的房间号不存在，请重新扫描", Toast.LENGTH_SHORT).show();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (handler != null) {
						handler.sendEmptyMessage(R.id.restart_preview);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这个地方初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped before the camera driver is closed, and clearing handler makes
		// initCamera build a fresh one after resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		if (reJoinTimer != null) {
			reJoinTimer.cancel();
			reJoinTimer = null;
		}
		// The timer is cancelled first so it cannot rejoin after the room is left; leaveRoom is
		// called only when a chat room exists.
		if (ArMyFriendHandler.arxmppchatroom != null) {
			ArMyFriendHandler.leaveRoom();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化camera
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver cannot be opened, the method returns before creating a capture handler, so
		// no decoding runs and getHandler returns null.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Keeps a single capture handler if initCamera runs again while one still exists.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag ensures the camera is opened only once per created surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 消息提示框
	 * @param diatitle
	 * @param diamsg
	 */
	private void msgDialog(String diatitle, String diamsg) {
		// A one-button dialog whose button only dismisses it; it is used for the scan prompt.
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setTitle(diatitle);
		builder.setMessage(diamsg);
		builder.setFirstButton(getString(R.string.positive_button), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		// Results are ignored while a code is already being handled (mcid not -1). The text must
		// split on ':' into exactly two parts; for example "5:12" gives initroom values from "5"
		// and "ar_" plus the value from "12". Anything else, such as "abc" or "5:12:3", takes
		// failure path 0.
		if (ArMyFriendHandler.mcid == -1) {
			String[] cody = result.getText().split(":");
			if (cody.length == 2) {
				ArMyFriendHandler.initroom(SystemUtil.isIntNull(cody[0]), "ar_" + SystemUtil.isIntNull(cody[1]), currentUserDBHelper.getCurrentUserName());
				refreshMcidhandler.sendEmptyMessage(0);
			} else {
				stopCamarahandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press event (repeat count 0) is handled: it stops the timer and clears
		// mcid and roomname so the next visit starts with no room, and returning false passes all
		// other keys on unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (reJoinTimer != null) {
				reJoinTimer.cancel();
				reJoinTimer = null;
			}
			ArMyFriendHandler.mcid = -1;
			ArMyFriendHandler.roomname = "";
			ArHomeActivity.this.finish();
			return true;
		}
		return false;
	}

	/**
	 * The first rejoin runs after 60 s and then every 60 s on the Timer's own thread, not the UI
	 * thread. The back key or onDestroy cancels it.
	 */
	private void ReLoginThread() {
		reJoinTimer = new Timer();
		reJoinTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Log.d("ReLoginThread", "&&&&&& ReLoginThread");
				ArMyFriendHandler.reJoinRoom();
			}

		}, 60000, 60000);
	}

}
