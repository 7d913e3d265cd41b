/*
 * Feedback form that sends the typed text as a single XMPP chat message over the shared
 * XMPPClient.connection. Optional extras ("msn" or "couponsName", with "mcid") pick the title and
 * which of three message-body formats is used. Every body also carries a latitude and longitude
 * and the device model strings. If sending throws, a failure toast appears and the text is kept;
 * otherwise the field is cleared and the screen finishes.
 */
package com.gardefen.andriod.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.util.BaiduMapUtil;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.baidu.location.BDLocation;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class FeedBackActivity extends BaseActivity {

	TextView feedbackText;
	Button submitBtn;
	Build bd = new Build();
	TextView testtitle;
	Button btn;
	Bundle extras;
	String latitude;// 定位到的纬度
	String longitude;// 定位到的经度
	private BDLocation myLocation;// 定位到的位置
	int currentVersion;
	TextView dis_msg;
	String message = "";
	String mcid = "";
	String couponsName = "";
	Button method_phone_button;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.feed_back);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.top_heaher);

		testtitle = (TextView) findViewById(R.id.title);
		testtitle.setText(getString(R.string.feedback));

		btn = (Button) findViewById(R.id.top_delete);
		btn.setVisibility(Button.GONE);
		extras = getIntent().getExtras();
		// Uses the last fix held by the location utility. Without one, the fixed fallback
		// coordinates below are sent instead.
		myLocation = BaiduMapUtil.location;
		if (myLocation != null) {
			latitude = String.valueOf(myLocation.getLatitude());
			longitude = String.valueOf(myLocation.getLongitude());
		} else {
			latitude = Double.toString(22.546054);
			longitude = Double.toString(114.025974);
		}
		feedbackText = (TextView) findViewById(R.id.feedback_t);
		submitBtn = (Button) findViewById(R.id.submit_b);
		dis_msg = (TextView) findViewById(R.id.dis_msg);
		method_phone_button = (Button) findViewById(R.id.method_phone_button);
		method_phone_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ getString(R.string.abooutus_tel)));

				startActivity(intent);
			}
		});
		if (extras != null) {
			message = SystemUtil.isStrNull(extras.getString("msn"));
			mcid = SystemUtil.isStrNull(extras.getString("mcid"));
			couponsName = SystemUtil.isStrNull(extras.getString("couponsName"));
			// When both "msn" and "couponsName" are set, the message wins and the coupon name is
			// not shown.
			if (message != null && !"".equals(message)) {
				dis_msg.setVisibility(TextView.VISIBLE);
				dis_msg.setText(message);
				testtitle.setText(R.string.feedback1);
				feedbackText.setHint("");

			} else if (couponsName != null && !"".equals(couponsName)) {
				dis_msg.setVisibility(TextView.VISIBLE);
				dis_msg.setText(couponsName);
				testtitle.setText(R.string.feedback2);
				feedbackText.setHint("");

			}
		}

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects empty and whitespace-only input before anything is built or sent.
				if (feedbackText.getText() == null
						|| "".equals(feedbackText.getText().toString())
						|| "".equals(feedbackText.getText().toString().trim())) {
					Toast toast = Toast.makeText(FeedBackActivity.this,
							getString(R.string.text_input),
							Toast.LENGTH_LONG);
					toast.show();
					return;
				}

				Message msg = new Message();
				// Picks one of three body formats: merchant message, coupon, or plain feedback.
				// The order matches the title choice made in onCreate.
				if (!"".equals(message)) {
					msg.setBody("[ " + getString(R.string.app_name) + " ] : "
							+ "商家: [ mcid " + mcid + " ] " + message + " ] "
							+ getString(R.string.feedback1) + " : ["
							+ feedbackText.getText().toString() + "]  [ "
							+ "latitude: " + latitude + " longitude: "
							+ longitude + " ] " + "版本: 2.5.1"
							+ "[ 型号: "
							+ android.os.Build.MODEL + ":"
							+ android.os.Build.DEVICE + ":"
							+ android.os.Build.PRODUCT + "]");
				} else if (!"".equals(couponsName)) {
					msg.setBody("[ " + getString(R.string.app_name) + " ] : "
							+ "商家: [ mcid " + mcid + " ] " + couponsName
							+ " ] " + getString(R.string.feedback2) + " : ["
							+ feedbackText.getText().toString() + "]  [ "
							+ "latitude: " + latitude + " longitude: "
							+ longitude + " ] " + "版本: 2.5.1"
							+ "[ 型号: "
							+ android.os.Build.MODEL + ":"
							+ android.os.Build.DEVICE + ":"
							+ android.os.Build.PRODUCT + "]");
				} else {
					msg.setBody("[ " + getString(R.string.app_name) + " ] : "
							+ getString(R.string.feedback) + " : ["
							+ feedbackText.getText().toString() + "]  [ "
							+ "latitude: " + latitude + " longitude: "
							+ longitude + " ] " + "版本: 2.5.1"
							+ "[ 型号: "
							+ android.os.Build.MODEL + ":"
							+ android.os.Build.DEVICE + ":"
							+ android.os.Build.PRODUCT + "]");
				}
				msg.setType(Message.Type.chat);
				// The sender is the current user name, read through a new CurrentUserDBHelper on
				// each submit.
				msg.setFrom(new CurrentUserDBHelper(getApplicationContext(),
						"currentUserDBHelper", null, DWConstants.SQLLite_VERSION)
						.getCurrentUserName());
				msg.setTo("feedback@service.example");
				// Any exception from sending, including a null connection, shows the failure toast
				// and returns before the text is cleared.
				try {
					XMPPConnection connection = XMPPClient.connection;
					connection.sendPacket(msg);
				} catch (Exception e) {
					Toast toast = Toast.makeText(FeedBackActivity.this,
							getString(R.string.send_fail),
							Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				feedbackText.setText("");
				// Plain feedback shows submit_ok and the merchant or coupon forms show
				// feedback_succeed. Both paths then finish the screen.
				if ("".equals(message) && "".equals(couponsName)) {
					Toast toast = Toast.makeText(FeedBackActivity.this,
							getString(R.string.submit_ok),
							Toast.LENGTH_LONG);
					toast.show();
					FeedBackActivity.this.finish();

				} else {
					Toast toast = Toast.makeText(FeedBackActivity.this,
							getString(R.string.feedback_succeed),
							Toast.LENGTH_LONG);
					toast.show();
					FeedBackActivity.this.finish();
				}
			}
		});
	}
}
