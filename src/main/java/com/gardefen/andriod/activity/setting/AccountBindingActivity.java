/*
 * Settings screen that keeps the mail and phone bindings of the current user in step with the
 * server. Each button press builds an XMPP client carrying a BindingHandler tagged with the
 * operation and type. send runs it on a worker thread, the reply comes back through xmppCallback,
 * and handleMessage on the main thread updates the row via showBinding. mailBinding and
 * mobileBinding hold the last state shown and decide whether a button binds or cancels.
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
import com.gardefen.andriod.xmpp.UserBindingCancelXMPPClient;
import com.gardefen.andriod.xmpp.UserBindingConfirmXMPPClient;
import com.gardefen.andriod.xmpp.UserBindingXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserBindingPacket;
import com.cyraria.openfire.model.UserBinding;

import org.jivesoftware.smack.packet.Packet;

/**
 * 帐号绑定: a mail address and a phone number. The state of each comes from a dw:user:binding
 * get at start. Bind sends dw:user:binding set, the server sends the account a code and the
 * code row appears; confirm sends it (dw:user:binding:confirm). A bound account's button
 * cancels the binding (dw:user:binding:cancel).
 */
public class AccountBindingActivity extends BaseActivity {

	/**
	 * Type strings sent with each request and used to pick a row's widgets.
	 */
	public static final String TYPE_MAIL = "mail";
	public static final String TYPE_MOBILE = "mobile";

	// UserBinding.status
	public static final int STATUS_WAIT_CODE = 0;
	/**
	 * Any other status, and a null one, shows the row as not bound.
	 */
	public static final int STATUS_BOUND = 1;

	/**
	 * Tags a BindingHandler so one handler class can tell which request its reply answers.
	 */
	private static final int OPERATE_GET = 0;
	private static final int OPERATE_SET = 1;
	private static final int OPERATE_CONFIRM = 2;
	private static final int OPERATE_CANCEL = 3;

	/**
	 * Outcome codes carried in Message.arg1 from xmppCallback to handleMessage.
	 */
	private static final int REPLY_OK = 0;
	private static final int REPLY_FAIL = 1;
	private static final int REPLY_TIMEOUT = 2;

	EditText mailText, mailConfirmText, mobileText, phoneConfirmText;
	Button mailButton, mailConfirmButton, mobileButton, phoneConfirmButton;
	/**
	 * The bind buttons' labels from the layout, kept to restore after showing the cancel label.
	 */
	CharSequence mailBindLabel, mobileBindLabel;
	TextView title_tx;
	CustomProgressDialog proDialog;
	UserBinding mailBinding, mobileBinding;
	/**
	 * Current user's id, read once in onCreate and sent with every request.
	 */
	int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.account_binding);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.vip_title_has_return);
		title_tx = (TextView) findViewById(R.id.has_return_title_text);
		title_tx.setText(getString(R.string.user_setting_account_binding_title));

		proDialog = CustomProgressDialog.createDialog(this);
		proDialog.setMessage(getString(R.string.please_later));

		mailText = (EditText) findViewById(R.id.account_binding_mail_text);
		mailButton = (Button) findViewById(R.id.account_binding_mail_button);
		mailConfirmText = (EditText) findViewById(R.id.account_binding_mail_confirm_text);
		mailConfirmButton = (Button) findViewById(R.id.account_binding_mail_button_finally);
		mobileText = (EditText) findViewById(R.id.account_binding_mobile_text);
		mobileButton = (Button) findViewById(R.id.account_binding_mobile_button);
		phoneConfirmText = (EditText) findViewById(R.id.account_binding_phone_confirm_text);
		phoneConfirmButton = (Button) findViewById(R.id.account_binding_phone_button_finally);
		mailBindLabel = mailButton.getText();
		mobileBindLabel = mobileButton.getText();
		mailConfirmText.setHint(R.string.user_binding_message_code_label);
		phoneConfirmText.setHint(R.string.user_binding_message_code_label);

		mailButton.setOnClickListener(bindListener);
		mobileButton.setOnClickListener(bindListener);
		mailConfirmButton.setOnClickListener(confirmListener);
		phoneConfirmButton.setOnClickListener(confirmListener);

		// Both rows start as not bound until the get replies arrive.
		showBinding(TYPE_MAIL, null);
		showBinding(TYPE_MOBILE, null);

		uid = currentUserDBHelper.getCurrentUid();
		// The two gets run without the progress box; a get that fails or times out changes nothing
		// shown.
		send(false, new UserBindingXMPPClient(uid, TYPE_MAIL, new BindingHandler(
				OPERATE_GET, TYPE_MAIL)), new UserBindingXMPPClient(uid, TYPE_MOBILE,
				new BindingHandler(OPERATE_GET, TYPE_MOBILE)));
	}

	/**
	 * 绑定 / 解除绑定
	 */
	View.OnClickListener bindListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than the mail button counts as the phone one.
			String type = v == mailButton ? TYPE_MAIL : TYPE_MOBILE;
			UserBinding binding = TYPE_MAIL.equals(type) ? mailBinding : mobileBinding;
			// A bound row's button sends a cancel without looking at the text field.
			if (binding != null && binding.getStatus() != null
					&& binding.getStatus() == STATUS_BOUND) {
				send(true, new UserBindingCancelXMPPClient(uid, type,
						new BindingHandler(OPERATE_CANCEL, type)));
				return;
			}
			String account = SystemUtil.isStrNull(
					(TYPE_MAIL.equals(type) ? mailText : mobileText).getText()).trim();
			// Mail must pass isEmail and phone isCellphone; on failure only a hint is shown and
			// nothing is sent.
			if (TYPE_MAIL.equals(type) && !SystemUtil.isEmail(account)) {
				Toast.makeText(AccountBindingActivity.this,
						getString(R.string.user_binding_message_input_mail),
						Toast.LENGTH_SHORT).show();
			} else if (TYPE_MOBILE.equals(type) && !SystemUtil.isCellphone(account)) {
				Toast.makeText(AccountBindingActivity.this,
						getString(R.string.user_binding_message_input_mobile),
						Toast.LENGTH_SHORT).show();
			} else {
				send(true, new UserBindingXMPPClient(uid, type, account,
						new BindingHandler(OPERATE_SET, type)));
			}
		}
	};

	/**
	 * 确认绑定
	 */
	View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String type = v == mailConfirmButton ? TYPE_MAIL : TYPE_MOBILE;
			String code = SystemUtil.isStrNull(
					(TYPE_MAIL.equals(type) ? mailConfirmText : phoneConfirmText)
							.getText()).trim();
			// An empty or all-space code is refused locally.
			if (code.length() == 0) {
				Toast.makeText(AccountBindingActivity.this,
						getString(R.string.user_binding_message_input_code),
						Toast.LENGTH_SHORT).show();
				return;
			}
			send(true, new UserBindingConfirmXMPPClient(uid, type, code,
					new BindingHandler(OPERATE_CONFIRM, type)));
		}
	};

	/**
	 * Sends the requests one after the other on a thread; wait shows the progress box, which
	 * the reply closes.
	 */
	private void send(final boolean wait, final XMPPClient... clients) {
		if (wait) {
			proDialog.show();
		}
		// Network work stays off the main thread; replies come back through each client's handler.
		new Thread() {
			@Override
			public void run() {
				for (XMPPClient client : clients) {
					// handle returning false means the request could not go out; the remaining
					// clients are then skipped, so a failed mail get also drops the phone get.
					if (!client.handle(AccountBindingActivity.this)) {
						noNetHandler.sendEmptyMessage(0);
						return;
					}
				}
			}
		}.start();
	}

	/**
	 * Shows one type's state: bound (account fixed, the button cancels), waiting for the code
	 * (code row shown) or not bound.
	 */
	private void showBinding(String type, UserBinding binding) {
		boolean mail = TYPE_MAIL.equals(type);
		EditText text = mail ? mailText : mobileText;
		Button button = mail ? mailButton : mobileButton;
		EditText confirmText = mail ? mailConfirmText : phoneConfirmText;
		Button confirmButton = mail ? mailConfirmButton : phoneConfirmButton;
		if (mail) {
			mailBinding = binding;
		} else {
			mobileBinding = binding;
		}
		// A null binding or status maps to -1, which shows as not bound: e.g. status 0 shows the
		// code row, 1 locks the field and labels the button cancel.
		int status = binding == null || binding.getStatus() == null ? -1
				: binding.getStatus();
		// An absent account keeps whatever the field already shows.
		if (binding != null && binding.getAccount() != null) {
			text.setText(binding.getAccount());
		}
		text.setEnabled(status != STATUS_BOUND);
		button.setText(status == STATUS_BOUND ? getString(R.string.user_binding_cancel)
				: (mail ? mailBindLabel : mobileBindLabel));
		int confirmVisibility = status == STATUS_WAIT_CODE ? View.VISIBLE : View.GONE;
		confirmText.setVisibility(confirmVisibility);
		confirmButton.setVisibility(confirmVisibility);
		// Leaving the waiting state wipes any code typed, so a later bind starts with an empty
		// code field.
		if (status != STATUS_WAIT_CODE) {
			confirmText.setText("");
		}
	}

	/**
	 * Created on the main thread, so its toast runs there although the worker thread sends the
	 * message.
	 */
	Handler noNetHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (proDialog != null) {
				proDialog.dismiss();
			}
			Toast.makeText(AccountBindingActivity.this,
					getString(R.string.please_check_internet), Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * One instance per request: posted to from the reply thread in xmppCallback and handled on the
	 * main thread, where it was created.
	 */
	class BindingHandler extends Handler implements XMPPCallbackInterface {
		int operate;
		String type;

		BindingHandler(int operate, String type) {
			this.operate = operate;
			this.type = type;
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Gets never showed the box, so their replies must not close one opened by another
			// request.
			if (proDialog != null && operate != OPERATE_GET) {
				proDialog.dismiss();
			}
			if (message.arg1 == REPLY_TIMEOUT) {
				Toast.makeText(AccountBindingActivity.this,
						getString(R.string.internet_time_error_1),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A failed get is silent; the row keeps its starting state.
			if (message.arg1 == REPLY_FAIL) {
				if (operate == OPERATE_CONFIRM) {
					Toast.makeText(AccountBindingActivity.this,
							getString(R.string.user_binding_message_code_error),
							Toast.LENGTH_SHORT).show();
				} else if (operate != OPERATE_GET) {
					Toast.makeText(AccountBindingActivity.this,
							getString(R.string.user_binding_message_set_fail),
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// Only a UserBindingPacket reply fills obj; otherwise binding is null and the row
			// shows as not bound.
			UserBinding binding = (UserBinding) message.obj;
			switch (operate) {
			case OPERATE_GET:
				showBinding(type, binding);
				break;
			case OPERATE_SET:
				showBinding(type, binding);
				Toast.makeText(AccountBindingActivity.this,
						getString(R.string.user_binding_message_set_binding),
						Toast.LENGTH_SHORT).show();
				break;
			case OPERATE_CONFIRM:
				// The confirm reply's content is not used: the last shown binding, or a new one
				// with only its type, is marked bound locally.
				UserBinding bound = TYPE_MAIL.equals(type) ? mailBinding : mobileBinding;
				if (bound == null) {
					bound = new UserBinding();
					bound.setType(type);
				}
				bound.setStatus(STATUS_BOUND);
				showBinding(type, bound);
				Toast.makeText(AccountBindingActivity.this,
						getString(R.string.user_binding_message_confirm_binding),
						Toast.LENGTH_SHORT).show();
				break;
			case OPERATE_CANCEL:
				// After a cancel the row returns to not bound but keeps the account text.
				showBinding(type, null);
				Toast.makeText(AccountBindingActivity.this,
						getString(R.string.user_binding_message_cancel_binding),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message message = new Message();
			// An AndroidIQPacket that reports no success stands for a missing reply and is
			// reported as a timeout before the error check.
			AndroidIQPacket iq = packet instanceof AndroidIQPacket ? (AndroidIQPacket) packet
					: null;
			if (iq != null && !iq.isSucceed()) {
				message.arg1 = REPLY_TIMEOUT;
			} else if (packet.getError() != null) {
				message.arg1 = REPLY_FAIL;
			} else {
				message.arg1 = REPLY_OK;
				if (packet instanceof UserBindingPacket) {
					message.obj = ((UserBindingPacket) packet).getBinding();
				}
			}
			// Hands over to handleMessage on the handler's thread.
			sendMessage(message);
		}
	}
}
