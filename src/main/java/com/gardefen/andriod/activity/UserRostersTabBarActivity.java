/*
 * Hosts two tabs, "phone_book" showing UserPhoneBookActivity and "user" showing
 * UserRostersActivity, switched by two radio buttons. onCreate copies the incoming extras into
 * fields, and setupIntent forwards the same set to both tab intents. onCheckedChanged selects the
 * tab and sets the public static ISEDIT flag and TOPEDIT button visibility, which other classes
 * can read. onCheckedChanged dereferences mHost and TOPEDIT, so it can act only after setupIntent
 * and the TOPEDIT lookup have run.
 */
package com.gardefen.andriod.activity;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.SystemUtil;

/**
 * 用户通讯录和备份选项卡实现类
 */
public class UserRostersTabBarActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView titleText;
	/**
	 * These statics hold the button and the edit flag from the most recently created instance.
	 */
	public static Button TOPEDIT;
	public static boolean ISEDIT = false;
	private TabHost mHost;
	private RadioButton mMerchantRadio;
	private RadioButton mMyMerchantRadio;
	Button top_shout;
	Bundle extras;
	String ismsg;
	String mcid;
	String udid;
	String uvid;
	String endtime;
	String merchantinfo;
	String merchantname;
	String username;
	String isprise;
	String upid;
	String touid;
	String type;
	String uid;
	private NotificationManager mNM;
	//是否在推荐
	Boolean isrecommend = true;
	String isfrindevite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title is requested before setContentView, and its layout is applied with
		// setFeatureInt only after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_user);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.user_tab);
		isfrindevite = null;
		extras = this.getIntent().getExtras();
		if (extras != null) {
			ismsg = extras.getString("ismsg");
			mcid = extras.getString("mcid");
			udid = extras.getString("udid");
			uvid = extras.getString("uvid");
			endtime = extras.getString("endtime");
			merchantinfo = extras.getString("merchantinfo");
			merchantname = extras.getString("merchantName");
			username = extras.getString("username");
			isprise = extras.getString("isprise");
			upid = extras.getString("upid");
			touid = extras.getString("touid");
			type = extras.getString("type");
			// Some callers put "uid" as an int, others as a String: take either.
			uid = extras.get("uid") == null ? null : String.valueOf(extras.get("uid"));
			isfrindevite = extras.getString("isfrand");
		}
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Opening this screen clears the notifications posted with ids 9, 15 and 27.
		mNM.cancel(9);
		mNM.cancel(15);
		mNM.cancel(27);
		initRadios();
		setupIntent();
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(this.getString(R.string.friend));
		top_shout = (Button) this.findViewById(R.id.top_shout);
		// The search button is also published through DWConstantVariable so code outside this
		// class can reach it.
		DWConstantVariable.phoneaddfrendisButton = top_shout;
		TOPEDIT = (Button) this.findViewById(R.id.top_edit);
		
		// When "isfrand" is "true", the user tab is preselected. setChecked fires onCheckedChanged
		// right away, which needs TOPEDIT from the line above and mHost from setupIntent.
		if (isfrindevite != null && isfrindevite.equals("true")) {
			RadioButton radiobtn = (RadioButton) findViewById(R.id.tab_user);
			radiobtn.setChecked(true);
		}
		//搜索账号添加好友
		top_shout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserRostersTabBarActivity.this, SearchAccountAddFriendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
	}

	
	private void initRadios() {
		mMyMerchantRadio = (RadioButton) findViewById(R.id.tab_phone);
		mMerchantRadio = (RadioButton) findViewById(R.id.tab_user);
		mMyMerchantRadio.setOnCheckedChangeListener(this);
		mMerchantRadio.setOnCheckedChangeListener(this);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; unchecking events are ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.tab_phone:
				ISEDIT = false;
				UserRostersTabBarActivity.TOPEDIT.setVisibility(View.GONE);
				mHost.setCurrentTabByTag("phone_book");
				break;
			case R.id.tab_user:
				// In friend-invite mode, ISEDIT is true but the edit button is hidden. Otherwise
				// ISEDIT is false and the edit button is visible.
				if (isfrindevite != null && isfrindevite.equals("true")) {
					ISEDIT = true;
					UserRostersTabBarActivity.TOPEDIT.setVisibility(View.GONE);
				} else {
					ISEDIT = false;
					UserRostersTabBarActivity.TOPEDIT.setVisibility(View.VISIBLE);
				}
				// The edit button's label is set in both branches, even when the button is hidden.
				UserRostersTabBarActivity.TOPEDIT.setText(this.getString(R.string.merchant_pay_delete1));
				mHost.setCurrentTabByTag("user");
				break;

			}
		}
	}

	private void setupIntent() {
		mHost = this.getTabHost();
		// "isrecommend" is read straight from the extras each time rather than from a field, and
		// it is null when there are no extras.
		String isrecommendExtra = extras != null ? extras.getString("isrecommend") : null;

		// Both tab intents carry the same extras under the same keys. Adding a key to one without
		// the other makes the tabs differ.
		Intent mPhonebook = new Intent(this, UserPhoneBookActivity.class);
		mPhonebook.putExtra("ismsg", ismsg);
		mPhonebook.putExtra("mcid", mcid);
		mPhonebook.putExtra("udid", udid);
		mPhonebook.putExtra("uvid", uvid);
		mPhonebook.putExtra("endtime", endtime);
		mPhonebook.putExtra("merchantinfo", merchantinfo);
		mPhonebook.putExtra("merchantName", merchantname);
		mPhonebook.putExtra("username", username);
		mPhonebook.putExtra("isprise", isprise);
		mPhonebook.putExtra("upid", upid);
		mPhonebook.putExtra("touid", touid);
		mPhonebook.putExtra("type", type);
		// uid is forwarded as a String, or as null when absent. An int 5 from the caller arrives
		// here as "5".
		mPhonebook.putExtra("uid", uid);
		mPhonebook.putExtra("isrecommend", SystemUtil.isStrNull(isrecommendExtra));
		// The tags "phone_book" and "user" must match the strings passed to setCurrentTabByTag in
		// onCheckedChanged.
		mHost.addTab(mHost.newTabSpec("phone_book").setIndicator(this.getString(R.string.phone_book), getResources().getDrawable(R.drawable.dashed_line)).setContent(mPhonebook));

		Intent mUser = new Intent(this, UserRostersActivity.class);
		mUser.putExtra("ismsg", ismsg);
		mUser.putExtra("mcid", mcid);
		mUser.putExtra("udid", udid);
		mUser.putExtra("uvid", uvid);
		mUser.putExtra("endtime", endtime);
		mUser.putExtra("merchantinfo", merchantinfo);
		mUser.putExtra("merchantName", merchantname);
		mUser.putExtra("username", username);
		mUser.putExtra("isprise", isprise);
		mUser.putExtra("upid", upid);
		mUser.putExtra("touid", touid);
		mUser.putExtra("type", type);
		mUser.putExtra("uid", uid);
		mUser.putExtra("isrecommend", SystemUtil.isStrNull(isrecommendExtra));
		mHost.addTab(mHost.newTabSpec("user").setIndicator(this.getString(R.string.app_name), getResources().getDrawable(R.drawable.bg_dot_dashed)).setContent(mUser));
	}
}
