/*
 * Registers a new account over XMPP and then logs it in. A click on the register button validates
 * the three text fields, then starts RegisterThread, which runs a looper, sends the sign-up
 * through SignUpXMPPClient and arms a 30-second timeout. The server reply arrives through
 * RegisterHandler.xmppCallback, which turns it into a Message for handleMessage; on success that
 * starts a LoginXMPPClient with a second 30-second timeout. The flags isOutTime and isReply, and
 * DWConstantVariable.isloginwait, are shared between the reply path and the timeout runnables and
 * decide whether a timeout dialog appears.
 */
package com.gardefen.andriod.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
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
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

	TextView username;
	TextView password;
	TextView confirmPassword;
	String msg;
	CurrentUserDBHelper currentUserDBHelper;
	CustomProgressDialog proDialog;
	/**
	 * Defaults to true and changes only when the launching intent has extras; getBoolean then
	 * yields false if the "isIndex" key is absent.
	 */
	boolean isIndex = true;
	// 服务器是否正常回复
	boolean isReply = true;
	// 是否注册超时
	boolean isOutTime = true;

	/**
	 * 首次创建Activity时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerpage);// 加载布局文件
		Button btn_register;// 注册按钮
		// 实例化SQLite数据库帮助类，参数表示：上下文context；数据库名；游标工厂；数据库版本
		currentUserDBHelper = new CurrentUserDBHelper(this,
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		// 创建注册界面标题
		setTitle(getString(R.string.signup));
		// 注册加载动画
		proDialog = CustomProgressDialog.createDialog(this);// 实例化一个自定义的进度条动画
		proDialog.setMessage(getString(R.string.registering)
				+ getString(R.string.please_later));// 设置动画内容
		// 用户名
		username = (TextView) this.findViewById(R.id.username);
		// 密码
		password = (TextView) this.findViewById(R.id.password);
		// 注册按钮
		btn_register = (Button) this.findViewById(R.id.btn_register);
		// 确认密码
		confirmPassword = (TextView) this.findViewById(R.id.password_confirm);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isIndex = extras.getBoolean("isIndex");
		}
		// 设置注册按钮的点击监听，包括密码校验、动画显示、注册线程启动
		btn_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The progress dialog opens before validation, so every branch below must either
				// dismiss it or leave it for the register thread to close.
				proDialog.show();
				try {
					// 校验：用户名只含小写字母与数字、用户名与密码至少6位，两次密码输入一致
					if (registerValidate(username.getText() + "",
							password.getText() + "", confirmPassword.getText()
									+ "")) {
						// 创建注册线程
						RegisterThread rt = new RegisterThread();
						// 启动注册线程
						rt.start();
					} else {
						if (proDialog != null) {// 校验失败时关闭动画界面
							proDialog.dismiss();
						}
						registerDialog(msg);// 输出提示注册信息
					}
				} catch (Exception e) {
					if (proDialog != null) {
						proDialog.dismiss();
					}
					// Reached if reading the fields, validating or starting the thread throws; the
					// dialog is closed first so it does not stay on screen behind the message.
					registerDialog(getString(R.string.internet_exception));// 输出网络异常提示
				}

			}
		});
	}

	/**
	 * Shows msg in a one-button dialog whose button only closes it; used for validation failures
	 * and exceptions raised on click.
	 */
	protected void registerDialog(String msg) {

		com.gardefen.andriod.activity.common.Dialog_Common.Builder builder = new Dialog_Common.Builder(
				this);
		// 设置提示的内容
		builder.setMessage(msg);
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(getString(R.string.title));
		builder.setFirstButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * onResume and onPause report to MobclickAgent in pairs so that it can measure the time spent
	 * on this screen.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 注册信息校验，失败时把提示信息写入msg
	 * 
	 * @param userString
	 * @param pwdString
	 * @param configPasswordString
	 * @return 校验是否通过
	 */
	private boolean registerValidate(String userString, String pwdString,
			String configPasswordString) {
		// Checks run in order and only the first failure sets msg: "Abc123" fails the lowercase
		// pattern, "abc12" (5 chars) fails the username length check, "abcdef" with password
		// "12345" fails the password check, and a blank username or password gives the
		// required-fields message.
		boolean result = false;
		if (userString.length() > 0 && pwdString.length() > 0) {
			Pattern pattern = Pattern.compile("^[a-z0-9]+$");
			Matcher matcher = pattern.matcher(userString);
			// 检验用户名是否只含小写字母与数字
			if (!matcher.matches()) {
				msg = getString(R.string.username_not_chinese);
			} else if (userString.length() <= 5) {
				msg = getString(R.string.username_min_length);
			} else if (pwdString.length() < 6) {
				msg = getString(R.string.password_min_length);
			} else if (!configPasswordString.equals(pwdString)) {
				msg = getString(R.string.password_not_same);
			} else {
				result = true;
			}
		} else {
			msg = getString(R.string.username_and_pwd_required);
		}
		return result;
	}

	public class RegisterThread extends Thread {
		@Override
		public void run() {
			// Preparing a looper binds RegisterHandler and the timeout Handler created below to
			// this thread, so their messages and runnables run here once Looper.loop starts
			// dispatching.
			Looper.prepare();
			MobclickAgent.onEvent(RegisterActivity.this, "RegisterThread register", "RegisterThread register");
			XMPPCallbackInterface callback = new RegisterHandler();
			SignUpXMPPClient signClient = new SignUpXMPPClient(
					SystemUtil.isStrNull(username.getText()).trim(), "",
					SystemUtil.isStrNull(password.getText()).trim(), 0,
					callback);
			// Both flags are reset on each attempt so that a previous attempt's outcome does not
			// silence this attempt's timeout or its reply.
			isOutTime = true;
			isReply = true;
			Handler xappver = new Handler();
			// After 30000 ms, RegisterWaithandler shows a timeout dialog unless a reply or an
			// immediate failure has cleared isOutTime by then.
			xappver.postDelayed(new RegisterWaithandler(), 30000);
			if (!signClient.registerHandle()) {
				// A false result from registerHandle counts as an immediate failure; clearing
				// isOutTime keeps the pending timeout from showing a second message.
				isOutTime = false;
				Toast.makeText(RegisterActivity.this,
						R.string.register_internet_error, Toast.LENGTH_SHORT)
						.show();
				if (proDialog != null) {
					proDialog.dismiss();
				}
			}
			Looper.loop();
		}
	}

	/**
	 * type 1 is the login timeout: the first button reads "next_wait" and keeps waiting, and
	 * cancel returns to LoginActivity with Form=splash. Any other type uses a confirm button, and
	 * its cancel closes the progress dialog and disconnects.
	 */
	protected void dialogLoing(String msg, final int type) {
		// 提示对话框
		try {
			// No dialog is built once the activity is finishing, so a late timeout does not show
			// one over a closing screen.
			if (!isFinishing()) {
				com.gardefen.andriod.activity.common.Dialog_Common.Builder builder = new Dialog_Common.Builder(
						this);
				// 设置提示的内容
				builder.setMessage(msg);
				builder.setIcon(R.drawable.dialog_icon);
				builder.setPromote(getString(R.string.title));
				String isType = getString(R.string.confirm);
				if (type == 1) {
					isType = getString(R.string.next_wait);
				}
				builder.setFirstButton(isType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						});
				builder.setSecondButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								if (1 == type) {
									if (proDialog != null) {
										proDialog.dismiss();
									}
										Intent intent = new Intent();
										intent.putExtra("Form", "splash");
										intent.setClass(RegisterActivity.this,
												LoginActivity.class);
										startActivity(intent);
										XMPPClient.disconnect();
										RegisterActivity.this.finish();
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the sign-up reply as an XMPP callback and forwards it as a Message whose "data"
	 * string is "replay", "secussce" or "fail"; handleMessage maps each value to a toast or to the
	 * login step.
	 */
	class RegisterHandler extends Handler implements XMPPCallbackInterface {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info = msg.getData().getString("data");
			// Any reply clears isOutTime, so the register timeout runnable stays silent after it.
			isOutTime = false;
			// Closes the progress dialog and shows a toast.
			if ("replay".equals(info)) {
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(RegisterActivity.this, "网络连接超时，请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if ("secussce".equals(info)) {
				if (proDialog != null) {
					proDialog.dismiss();
				}
				// A fresh progress dialog replaces the one just closed and is passed to
				// LoginXMPPClient, which can then close it when login ends.
				proDialog = CustomProgressDialog
						.createDialog(RegisterActivity.this);
				proDialog.setMessage(getString(R.string.logining)
						+ getString(R.string.please_later));// 设置动画内容
				proDialog.show();
				MobclickAgent.onEvent(RegisterActivity.this, "RegisterHandler login", "RegisterHandler login");
				LoginXMPPClient login = new LoginXMPPClient(username.getText()
						.toString().trim(), password.getText().toString()
						.trim(), 1, proDialog, RegisterActivity.this);
				login.startLoginThread();
				// LoginWaithandler checks this flag 30 seconds later and shows the login-timeout
				// dialog only if it is still true.
				DWConstantVariable.isloginwait = true;
				Toast.makeText(RegisterActivity.this,
						getString(R.string.register_secussful),
						Toast.LENGTH_SHORT).show();
				Handler xappver = new Handler();
				xappver.postDelayed(new LoginWaithandler(), 30000);
			} else {
				if (proDialog != null) {
					proDialog.dismiss();
				}
				Toast.makeText(RegisterActivity.this,
						getString(R.string.register_fail), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			packet.toXML();
			Message msg = new Message();
			Bundle data = new Bundle();
			AndroidIQPacket iqPacket = null;
			try {
				// A packet that is not an AndroidIQPacket throws on the cast; the exception is
				// logged and the reply falls through to the error check below.
				iqPacket = (AndroidIQPacket) packet;
				if (!iqPacket.isSucceed()) {
					data.putString("data", "replay");
					msg.setData(data);
					sendMessage(msg);
					// Clearing isReply stops the success or failure message below from being sent
					// after "replay", so only one message reaches handleMessage.
					isReply = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isReply) {
				XMPPError serverError = packet.getError();
				// With no error on the packet the result is success; any error means failure.
				if (null == serverError) {
					data.putString("data", "secussce");
				} else {
					data.putString("data", "fail");
				}
				msg.setData(data);
				sendMessage(msg);
			}
		}
	}

	class RegisterWaithandler implements Runnable {
		@Override
		public void run() {
			if (isOutTime) {
				MobclickAgent.onEvent(RegisterActivity.this, "Register RegisterWaithandler",
				"Register RegisterWaithandler");
				dialogLoing(getString(R.string.internet_time_error_2), 0);
			}
		}

	}

	class LoginWaithandler implements Runnable {
		public void run() {
			if (DWConstantVariable.isloginwait) {
				MobclickAgent.onEvent(RegisterActivity.this, "Register LoginWaithandler",
						"Register LoginWaithandler");
				dialogLoing(getString(R.string.internet_time_error_1), 1);
			}
		}
	}

	/**
	 * Opens LoginActivity with the parent (the hosting tab activity) as the context, only on the
	 * first, non-repeated back press, then returns the superclass result so default back handling
	 * still runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent1 = new Intent();
			intent1.setClass(getParent(), LoginActivity.class);
			startActivity(intent1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
