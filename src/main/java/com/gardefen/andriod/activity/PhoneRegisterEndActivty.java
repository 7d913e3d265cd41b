/*
 * Final step of phone registration: the user sets a password for the phone number passed in the
 * "phone" extra, and the account is created and then logged in over XMPP. The submit click
 * validates the input, starts RegisterThread with a RegisterHandler as its SignUpXMPPClient
 * callback, and schedules RegisterWaithandler 30 seconds later. RegisterHandler turns the server
 * reply into "replay", "secussce" or "fail", and on success starts LoginXMPPClient and schedules
 * LoginWaithandler. The isOutTime and isReply flags are shared between the callback and these
 * timers.
 */
package com.gardefen.andriod.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.LoginXMPPClient;
import com.gardefen.andriod.xmpp.SignUpXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * 手机号码注册点击下一步需要跳转的Activty
 * 
 * 
 */
public class PhoneRegisterEndActivty extends BaseActivity {
	Button phoneRegisterEditBtnNext;
	EditText phoneRegisterEditPass;
	CustomProgressDialog proDialog;

	String phone;
	/**
	 * registerValidate sets this to the reason the input was rejected, and the click listener then
	 * shows it in a dialog.
	 */
	String msg;
	/**
	 * RegisterHandler clears this when a "replay" or "secussce" result arrives; while it stays
	 * true, RegisterWaithandler shows the registration timeout dialog.
	 */
	boolean isOutTime=true;
	/**
	 * xmppCallback sets this to false once it has reported a failed AndroidIQPacket, so the same
	 * callback does not also send a success or fail result.
	 */
	boolean isReply=true;
	TextView textReeor, confirmPassword, testTitle;

	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView; the custom title layout is then attached by
		// setFeatureInt below.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone__register_end);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.register_top);

		proDialog = CustomProgressDialog.createDialog(this);
		proDialog.setMessage(getString(R.string.registering)
				+ getString(R.string.please_later));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			phone = extras.getString("phone");
		}
		testTitle = (TextView) findViewById(R.id.title);
		testTitle.setText(R.string.register_phone_end);
		textReeor = (TextView) findViewById(R.id.phone_register_end_error);
		phoneRegisterEditPass = (EditText) findViewById(R.id.phone_register_end_password);
		confirmPassword = (TextView) findViewById(R.id.password_confirm);

		phoneRegisterEditBtnNext = (Button) this
				.findViewById(R.id.phone_register_end_submit);
		phoneRegisterEditBtnNext.setOnClickListener(btn_next);
		
	}

	View.OnClickListener btn_next = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			proDialog.show();
			try {
				// Appending "" turns a null phone into the text "null", which fails validation
				// with the minimum-length message instead of throwing.
				if (registerValidate(phone + "",
						phoneRegisterEditPass.getText() + "",
						confirmPassword.getText() + "")) {
					// Both flags are reset before each attempt, so state left from an earlier
					// submit does not suppress the new timeout or reply.
					isOutTime=true;
					isReply=true;
					new RegisterThread().start();
					Handler x = new Handler();
					// After 30000 ms, the timeout dialog appears unless a "replay" or "secussce"
					// result has cleared isOutTime by then.
					x.postDelayed(new RegisterWaithandler(), 30000);

				} else {
					// 关闭软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phoneRegisterEditPass
							.getWindowToken(), 0);
					if (proDialog != null) {
						proDialog.dismiss();
					}
					registerDialog(msg);
				}
			} catch (Exception e) {
				if (proDialog != null) {
					proDialog.dismiss();
				}
				registerDialog(getString(R.string.internet_exception));
			}
		}
	};

	public class RegisterThread extends Thread {
		@Override
		public void run() {
			// This worker thread needs its own Looper. RegisterHandler is created below and binds
			// to it, and the Toast also needs one. Looper.loop at the end keeps the thread running
			// so the callback's messages are delivered.
			Looper.prepare();
			MobclickAgent.onEvent(PhoneRegisterEndActivty.this, "PhoneRegisterActivity RegisterThread", "PhoneRegisterActivity RegisterThread");
			XMPPCallbackInterface callback = new RegisterHandler();
			SignUpXMPPClient signClient = new SignUpXMPPClient(
					SystemUtil.isStrNull(phone), "",
					SystemUtil.isStrNull(phoneRegisterEditPass.getText())
							.trim(), 1, callback);
			// A false return shows the register_internet_error toast and closes the progress
			// dialog. No result message follows in that case.
			boolean isOK = signClient.registerHandle();
			if (!isOK) {
				Toast.makeText(PhoneRegisterEndActivty.this,
						R.string.register_internet_error, Toast.LENGTH_SHORT)
						.show();

				if (proDialog != null) {
					proDialog.dismiss();
				}
			}
			Looper.loop();
		}
	}

	protected void registerDialog(String msg) {
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setMessage(msg);
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(getString(R.string.title));

		builder.setFirstButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	class RegisterHandler extends Handler implements XMPPCallbackInterface {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The "data" string is the one set by xmppCallback below.
			String result = msg.getData().getString("data");

			if ("replay".equals(result)) {
				isOutTime=false;
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(PhoneRegisterEndActivty.this, "网络连接超时，请稍后重试",
						Toast.LENGTH_SHORT).show();
			} else if ("secussce".equals(result)) {
				isOutTime=false;
				if (proDialog != null) {
					proDialog.dismiss();
				}
				// A new dialog with the logging-in message replaces the old one and is passed to
				// LoginXMPPClient together with this activity.
				proDialog = CustomProgressDialog.createDialog(PhoneRegisterEndActivty.this);
				proDialog.setMessage(getString(R.string.logining)
						+ getString(R.string.please_later));
				proDialog.show();
				MobclickAgent.onEvent(PhoneRegisterEndActivty.this, "PhoneRegisterActivity RegisterHandler", "PhoneRegisterActivity RegisterHandler");
				LoginXMPPClient login = new LoginXMPPClient(phone, SystemUtil
						.isStrNull(phoneRegisterEditPass.getText()).trim(), 1,
						proDialog, PhoneRegisterEndActivty.this);
				login.startLoginThread();

				Toast.makeText(PhoneRegisterEndActivty.this,
						getString(R.string.register_secussful),
						Toast.LENGTH_SHORT).show();
				Handler x = new Handler();
				// Unlike the registration timer, this one checks no flag, so the login timeout
				// dialog appears 30 seconds after success unless the activity is finishing.
				x.postDelayed(new LoginWaithandler(), 30000);

			} else {
				// The "fail" result closes the dialog but leaves isOutTime unchanged.
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(PhoneRegisterEndActivty.this,
						getString(R.string.register_fail), Toast.LENGTH_SHORT)
						.show();
			}
		}

		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();

			try{
				// A packet that is not an AndroidIQPacket throws on this cast. The exception is
				// printed, and the packet is then judged only by its error.
				AndroidIQPacket iq = (AndroidIQPacket) packet;
				if (iq.isSucceed() == false) {
					data.putString("data", "replay");
					msg.setData(data);
					sendMessage(msg);
					isReply=false;
				} 
			}catch (Exception e){
				e.printStackTrace();
			}

			// For example, a packet with isSucceed() true and no error sends "secussce", while one
			// carrying an XMPPError sends "fail". After a "replay", isReply is false and nothing
			// more is sent.
			if (isReply){
				XMPPError error = packet.getError();
				if (error == null) {
					data.putString("data", "secussce");
				} else {
					data.putString("data", "fail");
				}
				msg.setData(data);
				sendMessage(msg);
			}
		}
	}

	class LoginWaithandler implements Runnable {
		public void run() {
			MobclickAgent.onEvent(PhoneRegisterEndActivty.this, "login LoginWaithandler PhoneRegisterEndActivty", "login LoginWaithandler PhoneRegisterEndActivty");
			dialogLoing(getString(R.string.internet_time_error_1), 1);
		}
	}
	class RegisterWaithandler implements Runnable {
		public void run() {
			if (isOutTime){
				MobclickAgent.onEvent(PhoneRegisterEndActivty.this, "Register RegisterWaithandler PhoneRegisterEndActivty", "Register RegisterWaithandler PhoneRegisterEndActivty");
				dialogLoing(getString(R.string.internet_time_error_2), 0);
			}
		}
	}

	protected void dialogLoing(String msg, final int type) {
		try{
			// The dialog is skipped when the activity is already finishing, because it is built
			// with this activity as its owner.
			if (!isFinishing()) {
				Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
				builder.setMessage(msg);
				builder.setIcon(R.drawable.dialog_icon);
				builder.setPromote(getString(R.string.title));

				// Confirm only closes the dialog and leaves the pending registration or login
				// running.
				builder.setFirstButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				
				builder.setSecondButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Type 1, from the login timer, abandons the attempt: it opens
								// LoginActivity with "Form" set to "splash", disconnects XMPP and
								// closes this screen. Type 0, from the registration timer, stays
								// on this screen and disconnects only when a progress dialog
								// exists.
								if (1 == type) {
									if (proDialog != null) {
										proDialog.dismiss();
									}
									Intent intent = new Intent();
									intent.putExtra("Form", "splash");
									intent.setClass(PhoneRegisterEndActivty.this, LoginActivity.class);
									startActivity(intent);
									XMPPClient.disconnect();
									finish();
								} else {
									if (proDialog != null) {
										proDialog.dismiss();
										XMPPClient.disconnect();
									}
								}

							}
						});
				
				builder.create().show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for a non-empty username of 6 to 16 lowercase letters or digits, with a 6
	 * to 16 character password equal to repeat; otherwise msg holds the first rule that failed.
	 * For example, an 11-digit number with "abc123" typed twice passes, while "abc12" fails with
	 * password_min_length.
	 */
	private boolean registerValidate(String username, String pwd, String repeat) {
		boolean pass = false;
		// The checks run in order, so a username with an uppercase letter reports
		// username_not_chinese even if it is also too short.
		if (username.length() > 0 && pwd.length() > 0) {
			Pattern p = Pattern.compile("^[a-z0-9]+$");
			Matcher m = p.matcher(username);
			if (!m.matches()) {
				msg = getString(R.string.username_not_chinese);
			} else if (username.length() < 6) {
				msg = this.getString(R.string.username_min_length);
			} else if (username.length() > 16) {
				msg = this.getString(R.string.username_max_length);
			} else if (pwd.length() < 6) {
				msg = this.getString(R.string.password_min_length);
			} else if (pwd.length() > 16) {
				msg = this.getString(R.string.password_max_length);
			} else if (!repeat.equals(pwd)) {
				msg = this.getString(R.string.password_not_same);
			} else {
				pass = true;
			}
		} else {
			msg = getString(R.string.pwd_required);
		}
		return pass;
	}
}
