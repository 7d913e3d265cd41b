/*
 * Lets a user bind a membership card to a merchant's membership program by entering a card number
 * and, when required, a verification code. onCreate reads the intent extras, loads the merchant
 * Vip record from the local database, and sets up the button and progress dialog. The click
 * listener validates input, shows the dialog and sends the request through UserBindVipXMPPClient,
 * passing a UserBindCardHandler as the callback. The handler packs the reply into a Message and,
 * on its own thread, either saves the first returned UserVip, sets DWConstantVariable flags and
 * finishes, or re-enables the button. The vip field must be loaded before the cancel listener or
 * the click listener runs, since both dereference it.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.UserBindVipXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.VipBingListPacket;
import com.cyraria.openfire.model.UserVip;
import com.cyraria.openfire.model.Vip;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * 会员绑定界面
 *
 */
public class VipBandingCardActivity extends Activity {
	private EditText bandingCaptchaEditText;
	private EditText bandingCardEditText;
	private TextView bandingCaptchaTextView;
	private TextView bandingCardTextView;
	int vway;
	int selected;
	TextView title;
	private StringBuilder toash_input;
	private Button vipbandingButton;
	private Bundle extras;
	private Vip vip;
	private String bingmsgString;
	private CustomProgressDialog proDialog;
	private LinearLayout codeView;
	MyVipDBHelper myVipDBHelper;
	MerchantVipDBHelper merchantVipDBHelper;
	CurrentUserDBHelper currentUserDBHelper;
	/**
	 * When isupload is 0 the code row is hidden and check_input skips the code. Any other value
	 * makes the code required.
	 */
	int isupload;
	String vid;
	String whichVip;
	public void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView. The custom title layout
		// itself can only be applied afterwards, through setFeatureInt.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vipbandingcardlayout);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.vip_title_has_return);
		myVipDBHelper = new MyVipDBHelper(getApplicationContext(),
				"uservipDBHelper", null, DWConstants.SQLLite_VERSION);
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);

		bandingCaptchaEditText = (EditText) findViewById(R.id.vipbandingCaptchaEditView);// 绑定验证码
		bandingCardEditText = (EditText) findViewById(R.id.vipbandingcardEditView);// 绑定卡号
		bandingCaptchaTextView = (TextView) findViewById(R.id.vipbandingCaptchaTextView);
		codeView = (LinearLayout) findViewById(R.id.code);
		// 页面信息获取
		title = (TextView) findViewById(R.id.has_return_title_text);
		// Kept as a field because the click listener later reads uid, vid and mcid from it.
		extras = getIntent().getExtras();
		vid = extras.getString("vid");
		selected = extras.getInt("selected");
		vway = extras.getInt("vway");
		bingmsgString = extras.getString("bingmsgString");
		isupload = extras.getInt("isupload");
		title.setText(extras.getString("vname"));

		// If SystemUtil.isNullJudge accepts the supplied message, it becomes the code hint;
		// otherwise the default merchant string is used.
		if (SystemUtil.isNullJudge(bingmsgString)) {
			bandingCaptchaEditText.setHint(bingmsgString);
		} else {
			bandingCaptchaEditText.setHint(R.string.vip_merchant);
		}

		// 会员卡绑定提交按钮
		loadUserVipInfo(extras.getString("vidString"));
		vipbandingButton = (Button) findViewById(R.id.vipbandingButtion);
		vipbandingButton.setText(getString(R.string.add_bingding_vip));
		vipbandingButton.setOnClickListener(onClickListener);
		if (isupload == 0){
			codeView.setVisibility(View.GONE);
		}
		proDialog = CustomProgressDialog.createDialog(this);
		proDialog.setMessage(getString(R.string.vipApllyDowith)
				+ getString(R.string.please_later));
		// Cancelling the dialog resets the button from vip.getUvid(). A uvid of 0 re-enables it
		// with the add label; any other uvid keeps it disabled and shows the second label.
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (vip.getUvid() == 0) {
					vipbandingButton.setEnabled(true);
					vipbandingButton
							.setText(getString(R.string.add_bingding_vip));
				} else {
					vipbandingButton.setEnabled(false);
					vipbandingButton
							.setText(getString(R.string.add_bingding_vip_2));
				}
			}
		});
	}

	
	//通过mcid加载会员信息
	private void loadUserVipInfo(String vidString) {
		merchantVipDBHelper = new MerchantVipDBHelper(this,
		"merchanstVipDBHelper", null,
		DWConstants.SQLLite_VERSION);
		merchantVipDBHelper.stop();
		vip = merchantVipDBHelper.loadVipByMcid(vidString);

		
		
	}

	// 绑定按钮
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// check_input shows its own error dialog, so an invalid form stops here with nothing
			// else done.
			if (check_input()) {
				Toast.makeText(VipBandingCardActivity.this,
						getString(R.string.vipApplyWaitBanding), Toast.LENGTH_SHORT).show();
				proDialog.show();
				// Disabled so repeated taps cannot send duplicate requests while a reply is
				// pending. It is re-enabled on a failed send or a failed reply.
				vipbandingButton.setEnabled(false);
				UserBindCardHandler callBackHandler = new UserBindCardHandler();

				// Arguments in order: uid, card number, code, the vip's isUpload, vid and mcid.
				// The int values go through isStrNull and then isIntNull before being passed.
				UserBindVipXMPPClient applyVipXMPPClient = new UserBindVipXMPPClient(
						SystemUtil.isIntNull(SystemUtil.isStrNull(extras
								.getInt("uid"))), SystemUtil
								.isStrNull(bandingCardEditText.getText()),
						SystemUtil.isStrNull(bandingCaptchaEditText.getText()
								.toString()),
						SystemUtil.isIntNull(SystemUtil.isStrNull(vip
								.getIsUpload())), SystemUtil.isIntNull(SystemUtil
								.isStrNull(extras.getInt("vid"))), SystemUtil
								.isIntNull(SystemUtil.isStrNull(extras.getInt("mcid"))),
						callBackHandler);
				// On a false return from handle, the dialog and button are restored at once, and
				// the user sees a network error.
				if (!applyVipXMPPClient
						.handle(getApplicationContext())) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.internet_error),
							Toast.LENGTH_SHORT).show();
					if (proDialog != null) {
						proDialog.dismiss();
					}
					vipbandingButton.setEnabled(true);
				}
			}
		}
	};

	// 信息预处理
	private boolean check_input() {
		// Every missing field is collected into one message instead of stopping at the first. For
		// example, with isupload 1 and both fields empty, two lines are shown.
		boolean apply_finaly = true;
		toash_input = new StringBuilder();
		if (isupload != 0){
			if (bandingCaptchaEditText.getText().toString().length() < 1) {
				toash_input.append(getString(R.string.vipbandingInputCaptcha));// 会员卡验证码
				toash_input.append("\n");
				apply_finaly = false;
			}
		}
		if (bandingCardEditText.getText().toString().length() < 1) {
			toash_input.append(getString(R.string.vipbandingInputCard)
					.toString());// 会员卡卡号
			toash_input.append("\n");
			apply_finaly = false;
		}
		if (!apply_finaly) {
			dialog_error(toash_input);
		}
		return apply_finaly;

	}

	// error dialog
	private void dialog_error(StringBuilder toash_input) {
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setMessage(toash_input.toString());
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(getString(R.string.vipInputInfoError).toString());
		builder.setFirstButton(getString(R.string.vipInputFix).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.create().show();
	}

	/**
	 * Bridges the XMPP callback to the UI. It is created in onClick on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	class UserBindCardHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (proDialog != null) {
				proDialog.dismiss();
			}
			Bundle bundle = msg.getData();
			// The same "data" entry is cast as AndroidIQPacket here and as VipBingListPacket on
			// success. A successful reply must therefore be a VipBingListPacket.
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			if (!iqPacket.isSucceed()) {
				Toast.makeText(VipBandingCardActivity.this,
						getString(R.string.internet_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				// The "resutl" key must match the spelling used in xmppCallback.
				String result = bundle.getString("resutl");
				if (result.equals("succeed")) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.bingding_secussful),
							Toast.LENGTH_LONG).show();
					VipBingListPacket myVipListPacket = (VipBingListPacket) bundle
							.getSerializable("data");
					List<UserVip> vipList = myVipListPacket.getUserVipList();
					
					// Only the first UserVip is saved, with recStatus "A", under the current user
					// name. An empty list skips saving but is still treated as success.
					if (vipList.size() > 0){
					UserVip userVip = vipList.get(0);
					userVip.setRecStatus("A");
					
					myVipDBHelper.saveVip(userVip,currentUserDBHelper.getCurrentUserName(),false);
					}
					vipbandingButton.setEnabled(false);
					// These static flags are global state that other screens read after this
					// activity finishes.
					DWConstantVariable.VipSucessButton = true;
					DWConstantVariable.ishave = true;
					// 更新我的会员页面
					DWConstantVariable.ISMYVIPREFRASH = true;

					finish();
				} else if (result.equals("503")) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.bingding_fail_for_have),
							Toast.LENGTH_LONG).show();
					vipbandingButton.setEnabled(true);
				}else if (result.equals("407")) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.bingding_fail_for_merchant),
							Toast.LENGTH_LONG).show();
					vipbandingButton.setEnabled(true);
				}  else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.bingding_fail),
							Toast.LENGTH_LONG).show();
					vipbandingButton.setEnabled(true);
				}
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			// This may be called from whatever thread the XMPP client uses. Sending a Message
			// moves the handling onto the handler's thread.
			Message msg = new Message();
			Bundle data = new Bundle();
			// The cast throws ClassCastException if the packet does not implement Serializable.
			data.putSerializable("data", (Serializable) packet);
			XMPPError error = packet.getError();
			if (error == null) {
				data.putString("resutl", "succeed");
			} else {
				// The error code is turned into a string, so a code of 503 becomes "503", which
				// handleMessage matches.
				data.putString("resutl", error.getCode() + "");
			}
			msg.setData(data);
			sendMessage(msg);
		}

	}
}
