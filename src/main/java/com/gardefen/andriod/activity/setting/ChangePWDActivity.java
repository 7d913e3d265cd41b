/*
 * Password change screen: the form is checked locally, a ChangeThread sends the request off the
 * main thread, and the reply travels from xmppCallback to handleMessage on the main thread as a
 * what code. newPassword is set before the thread starts and is what gets stored on success, so
 * the stored password only changes after the server accepts it.
 */
package com.gardefen.andriod.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.BaseActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.ChangePasswordXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;

import org.jivesoftware.smack.packet.Packet;

/**
 * 修改密码: old, new and confirm. The old one must be the stored one; the new one (6-16, typed
 * twice) goes to the server as jabber:iq:register on the logged-in connection and, once the
 * server took it, replaces the stored password (next login, re-login).
 */
public class ChangePWDActivity extends BaseActivity {

	/**
	 * Message.what codes; CHANGE_FAIL reaches the default branch of handleMessage.
	 */
	private static final int CHANGE_OK = 0;
	private static final int CHANGE_FAIL = 1;
	private static final int CHANGE_TIMEOUT = 2;
	private static final int CHANGE_NO_NET = 3;

	EditText oldPass, newPass, cfmPass;
	Button submit;
	TextView title_tx;
	CustomProgressDialog proDialog;
	/**
	 * Written by passValidate as its failure text and shown by the click listener.
	 */
	String msg;
	String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.change_pwd);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.vip_title_has_return);
		title_tx = (TextView) findViewById(R.id.has_return_title_text);
		title_tx.setText(getString(R.string.user_setting_change_pass));

		proDialog = CustomProgressDialog.createDialog(this);
		proDialog.setMessage(getString(R.string.please_later));

		oldPass = (EditText) findViewById(R.id.user_setting_old_pass);
		newPass = (EditText) findViewById(R.id.user_setting_new_pass);
		cfmPass = (EditText) findViewById(R.id.user_setting_cfm_pass);
		submit = (Button) findViewById(R.id.user_setting_button);
		submit.setOnClickListener(submitListener);
	}

	View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The old password is compared as typed, with spaces kept; the new and confirm ones
			// are trimmed.
			String oldPwd = SystemUtil.isStrNull(oldPass.getText());
			String newPwd = SystemUtil.isStrNull(newPass.getText()).trim();
			String cfmPwd = SystemUtil.isStrNull(cfmPass.getText()).trim();
			if (!passValidate(oldPwd, newPwd, cfmPwd)) {
				Toast.makeText(ChangePWDActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			newPassword = newPwd;
			proDialog.show();
			// The user name is read on the main thread and handed to the thread.
			new ChangeThread(currentUserDBHelper.getCurrentUserName(), newPwd)
					.start();
		}
	};

	/**
	 * 校验, 失败时把提示写入msg
	 */
	private boolean passValidate(String oldPwd, String newPwd, String cfmPwd) {
		boolean pass = false;
		// Checks run in order and the first failure wins: e.g. a wrong old password with a
		// 3-character new one reports the old-password message.
		if (oldPwd.length() == 0 || newPwd.length() == 0) {
			msg = getString(R.string.pwd_required);
		} else if (!oldPwd.equals(currentUserDBHelper.getCurrentUserPwd())) {
			msg = getString(R.string.user_setting_cfm_same_old);
		} else if (newPwd.length() < 6) {
			msg = getString(R.string.password_min_length);
		} else if (newPwd.length() > 16) {
			msg = getString(R.string.password_max_length);
		} else if (!newPwd.equals(cfmPwd)) {
			msg = getString(R.string.user_setting_pass_no_same);
		} else {
			pass = true;
		}
		return pass;
	}

	/**
	 * Carries the name and new password to the worker thread; the client gets changeHandler as its
	 * reply callback.
	 */
	class ChangeThread extends Thread {
		String username;
		String password;

		ChangeThread(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		public void run() {
			ChangePasswordXMPPClient client = new ChangePasswordXMPPClient(
					username, password, changeHandler);
			// False is reported as CHANGE_NO_NET, which also closes the progress box.
			if (!client.handle(ChangePWDActivity.this)) {
				changeHandler.sendEmptyMessage(CHANGE_NO_NET);
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	ChangeHandler changeHandler = new ChangeHandler();

	class ChangeHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Every outcome closes the box opened in the click listener.
			if (proDialog != null) {
				proDialog.dismiss();
			}
			switch (message.what) {
			case CHANGE_OK:
				// Both copies of the password are updated, the stored one and
				// XMPPClient.currentPassword, before the screen closes.
				currentUserDBHelper.setCurrentUserPwd(newPassword);
				XMPPClient.currentPassword = newPassword;
				Toast.makeText(ChangePWDActivity.this,
						getString(R.string.user_setting_pass_message_success),
						Toast.LENGTH_SHORT).show();
				// finish only on success, so the form stays filled for another try after a
				// failure.
				finish();
				break;
			case CHANGE_TIMEOUT:
				Toast.makeText(ChangePWDActivity.this,
						getString(R.string.internet_time_error_1),
						Toast.LENGTH_SHORT).show();
				break;
			case CHANGE_NO_NET:
				Toast.makeText(ChangePWDActivity.this,
						getString(R.string.please_check_internet),
						Toast.LENGTH_SHORT).show();
				break;
			// CHANGE_FAIL and any unknown code end here.
			default:
				Toast.makeText(ChangePWDActivity.this,
						getString(R.string.user_setting_pass_message_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			// The reply is Smack's Registration; only a timeout gives an AndroidIQPacket.
			if (packet instanceof AndroidIQPacket
					&& !((AndroidIQPacket) packet).isSucceed()) {
				sendEmptyMessage(CHANGE_TIMEOUT);
			} else if (packet.getError() == null) {
				sendEmptyMessage(CHANGE_OK);
			} else {
				sendEmptyMessage(CHANGE_FAIL);
			}
		}
	}
}
