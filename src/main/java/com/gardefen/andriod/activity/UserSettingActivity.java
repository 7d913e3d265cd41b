/*
 * Builds a settings menu as a list whose rows and click actions depend on whether
 * SystemUtil.isDevicedLogin reports a device-level login or a member account is in use. onCreate
 * picks one of two pairs of label and description arrays. getUserSettings turns the chosen pair
 * into row maps for a SimpleAdapter, and the click listener maps the 1-based row position to an
 * action in noUserSettionGrid or userSettingGrid. Actions open other activities, confirm and clear
 * the cache through CurrentUserDBHelper, store the discount alert choice via FileStreamUtil, or
 * sign out. The sign-out paths end in logoutHandler, which opens LoginActivity and finishes this
 * screen.
 */
package com.gardefen.andriod.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.common.Dialog_List;
import com.gardefen.andriod.activity.common.MyListView;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.StatisticsDBHelper;
import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.activity.setting.AccountBindingActivity;
import com.gardefen.andriod.activity.setting.ChangePWDActivity;
import com.gardefen.andriod.activity.util.CityUtil;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.FileStreamUtil;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.StatisticsXMPPClient;
import com.gardefen.andriod.xmpp.XMPPClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSettingActivity extends ListActivity {
	/**
	 * Index of the chosen discount alert option. It is static, so its value is shared across
	 * instances of this activity. It is reloaded from FileStreamUtil before the alert dialog opens
	 * and updated when a row is picked.
	 */
	private static int flag = 0;
	public static String isUserlogin = "";
	Context c;
	CustomProgressDialog mProgressDialog;
	CurrentUserDBHelper currentUserDBHelper;
	StatisticsDBHelper statisticsDBHelper;
	SystemDBHelper systemDBHelper;
	private TextView title_tx;
	CustomProgressDialog proDialog;
	/**
	 * Filled in onCreate with two localized option labels. Their order defines the index stored
	 * under USER_DISCOUNT_ALERT_METHOD, so reordering them changes the meaning of saved values.
	 */
	public static String[] SYSTEM_DIACOUNT_ALERT_LIST = null;
	private ArrayList<HashMap<String, Object>> dialogCategory;
	private DialogAdapter dialogAdapter;
	/**
	 * Row labels for a member login. Row i is handled as case i+1 in userSettingGrid, so inserting
	 * or moving a label means renumbering those cases as well.
	 */
	int lables[] = new int[] { R.string.user_info,R.string.my_userprize,
			R.string.user_city,R.string.recommend,
			R.string.user_setting_change_pass,
			R.string.user_setting_account_binding,
			R.string.user_setting_discount_alert,R.string.tell_friend,
			R.string.user_setting_logout,
			R.string.user_setting_clear_cache,R.string.feedback,
			R.string.abooutus };
	
	/**
	 * Descriptions paired by index with lables. getUserSettings reads both arrays with the same
	 * index, so this array must be at least as long as lables.
	 */
	int lable_description[] = new int[] { R.string.user_info_des,R.string.my_userprize_desc,
			R.string.user_city_info,R.string.recommend_info,
			R.string.user_setting_change_pass_description,
			R.string.user_setting_account_binding_description,
			R.string.user_setting_discount_alert_description,R.string.tell_friend_info,
			R.string.user_setting_logout_description,
			R.string.user_setting_clear_cache_description,R.string.feedback_t,
			R.string.abooutus_info };
	/**
	 * Map keys that SimpleAdapter copies into the view ids in to, matched by position: the label
	 * goes to the first view and the description to the second.
	 */
	String from[] = new String[] { "user_setting_lable",
			"user_setting_description" };
	int to[] = new int[] { R.id.user_setting_lable,
			R.id.user_setting_description };
	String userNumber = "";
	CheckBox unlockCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and the custom title layout can
		// only be set after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setting_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.vip_title_has_return);

		c = this;
		// All three helpers are built on the application context, so they do not hold a reference
		// to this activity.
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		statisticsDBHelper = new StatisticsDBHelper(getApplicationContext(),
				"statisticsDBHelper", null, DWConstants.SQLLite_VERSION);

		systemDBHelper = new SystemDBHelper(getApplicationContext(),
				"SystemDBhelper", null, DWConstants.SQLLite_VERSION);

		// Built here rather than at field declaration because getString needs the activity's
		// resources, which are available once onCreate runs.
		SYSTEM_DIACOUNT_ALERT_LIST = new String[] { getString(R.string.prompt_all),getString(R.string.prompt_no)};
		title_tx = (TextView) findViewById(R.id.has_return_title_text);
		title_tx.setText(getString(R.string.my_setting));
		// A device login swaps in a shorter eight-entry menu that noUserSettionGrid handles. For
		// example, row 0 becomes add_newuser, so tapping it runs case 1 there and opens
		// registration.
		if (SystemUtil.isDevicedLogin(this)) {
			lables = new int[] { R.string.add_newuser,R.string.user_city,R.string.member_login,
					R.string.user_setting_clear_cache,R.string.feedback,
					R.string.abooutus,R.string.help,R.string.tell_friend};
			lable_description = new int[] { R.string.signup, R.string.user_city_info,
					R.string.member_login_description,
					R.string.user_setting_clear_cache_description,
					R.string.feedback_t,R.string.abooutus_info,R.string.help,
					R.string.tell_friend_info };

		}
		List<Map<String, Object>> user_setting_list = getUserSettings(lables,
				lable_description);
		SimpleAdapter list = new SimpleAdapter(this, user_setting_list,
				R.layout.user_setting_grid_item, from, to);
		this.setListAdapter(list);
		this.getListView().setOnItemClickListener(onclickListener);
     	LinearLayout.LayoutParams layoutprm = null;
        layoutprm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
		this.getListView().setDivider(getResources().getDrawable(R.drawable.shape_dottedline));
		this.getListView().setDividerHeight(6);
        this.getListView().setLayoutParams(layoutprm);
	}

	private OnItemClickListener onclickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Login state is checked on every tap rather than cached, so the switch that runs
			// follows the current state. The 0-based list position is shifted by one to match the
			// case numbers.
			if (SystemUtil.isDevicedLogin(c)) {
				noUserSettionGrid(position + 1);
			} else {
				userSettingGrid(position + 1);
			}
		}

		public void city() {
			Intent intent = new Intent();
			intent.setClass(UserSettingActivity.this,
					UserCitySelectActivity.class);
			// REORDER_TO_FRONT brings an existing city screen forward instead of stacking a new
			// copy on top of it.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}

		// Case numbers follow the device-login array from onCreate: 1 register, 2 city, 3 member
		// login, 4 clear cache, 5 feedback, 6 about, 8 tell a friend. Any other position does
		// nothing.
		private void noUserSettionGrid(int position) {
			Intent intent = new Intent();
          
			switch (position) {

			case 1:
				intent.setClass(UserSettingActivity.this,
						RegisterTabBarAcivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				// Finishing here means pressing Back from registration does not return to this
				// menu.
				UserSettingActivity.this.finish();
				break;
			case 2:
				city();
				break;
			case 3:
				// logoutDialog shows no prompt. It records a statistics event and starts
				// LogOutThread, which leads to LoginActivity.
				logoutDialog(getString(R.string.login_dialog_text));
				break;
			case 4:
				new Dialog_Common.Builder(UserSettingActivity.this)
						.setIcon(R.drawable.dialog_icon)
						.setPromote(getString(R.string.clean_cache_q))
						.setFirstButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										// 清空缓存
										mProgressDialog = CustomProgressDialog.createDialog(c);
										mProgressDialog
												.setMessage(getString(R.string.loading));
										// The cache is cleared synchronously on the UI thread
										// between show and dismiss. Both branches dismiss the
										// progress dialog before the result dialog opens.
										mProgressDialog.show();
										
										boolean b = currentUserDBHelper
												.userCleanCache();
										if (b) {
											mProgressDialog.dismiss();
											clearDialog(getString(R.string.clean_cache_succeed));
										} else {
											mProgressDialog.dismiss();
											clearDialog(getString(R.string.clean_cache_fail));
										}
									}
								})
						.setSecondButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create().show();
				break;
			case 5:
				// 反馈
				intent.setClass(UserSettingActivity.this,
						FeedBackActivity.class);
				startActivity(intent);

				break;
			case 6:
				// 关于我们
				intent.setClass(UserSettingActivity.this, AboutUSActivity.class);
				startActivity(intent);
				break;
			case 8:
				tell_friend();
				break;
			default:
				break;
			}

		}

		// Case numbers follow the twelve member labels in declaration order, 1 through 12.
		private void userSettingGrid(int position) {
			Intent intent = new Intent();

			switch (position) {
			case 1:
				// 用户资料编辑
				intent.setClass(UserSettingActivity.this,
						UserInfoActivity.class);
				startActivity(intent);
				break;
			case 2:
				// 我的优惠
				if (isLogin()) {
					intent.setClass(UserSettingActivity.this,
							FavoritesDiscountActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.login_first), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 3:
				city();
				break;
			case 4:
				// 推荐好友
				 intent.setClass(UserSettingActivity.this,
				 FriendRecommendActivity.class);
				 startActivity(intent);
				break;
			case 5:
				// 修改密码
				if (isLogin()) {
					intent.setClass(UserSettingActivity.this,
							ChangePWDActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.login_first), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 6:
				// 帐户绑定
				if (isLogin()) {
					intent.setClass(UserSettingActivity.this,
							AccountBindingActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.login_first), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case 7:
				// 打折提醒
				String alertMethodStr = FileStreamUtil
						.readValue("USER_DISCOUNT_ALERT_METHOD");
				// A null or empty stored value leaves flag unchanged, so the first run keeps the
				// initial 0.
				if (alertMethodStr != null && !alertMethodStr.equals("")) {
					flag = Integer.parseInt(alertMethodStr);
				}

				final Dialog_List.Builder builder = new Dialog_List.Builder(
						UserSettingActivity.this);
				builder.setTitle(getString(R.string.user_setting_discount_alert));
				MyListView merchant_categoryList = new MyListView(
						UserSettingActivity.this);
				merchant_categoryList.setPadding(1, 0, 6, 0);
				dialogCategory = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < SYSTEM_DIACOUNT_ALERT_LIST.length; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("category",
							SYSTEM_DIACOUNT_ALERT_LIST[i].toString());
					map.put("choic_state", R.drawable.dialog_item);
					dialogCategory.add(map);
				}

				dialogAdapter = new DialogAdapter(UserSettingActivity.this,
						dialogCategory, R.layout.dialog_list_has_but,
						new String[] { "category", "choic_state" },
						new int[] { R.id.category, R.id.state });
				merchant_categoryList.setAdapter(dialogAdapter);
				// For example, a stored "1" gives flag 1, which highlights the second option and
				// scrolls to it. A value of 0 highlights the first option without scrolling.
				if (flag > 0) {
					dialogAdapter.setSelection(flag);
					merchant_categoryList.setSelection(flag);
				} else {
					dialogAdapter.setSelection(0);
				}
				merchant_categoryList.setScrollingCacheEnabled(false);
				merchant_categoryList.setFadingEdgeLength(0);

				builder.setContentView(merchant_categoryList);
				final Dialog listDialog = builder.create();
				listDialog.show();
				// The listener is attached after show. Its position parameter shadows the outer
				// one and is the option index. It is saved as a string, for example "1", which the
				// next opening parses back into flag.
				merchant_categoryList
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 记录选中的提醒方式
								dialogAdapter.setSelection(position);
								dialogAdapter.notifyDataSetChanged();
								flag = position;
								FileStreamUtil.writeValue(
										"USER_DISCOUNT_ALERT_METHOD",
										position + "");
								listDialog.dismiss();
							}

						});

				break;
			case 8:
				tell_friend();
				break;
			case 9:
				// 注销
				offDialog(getString(R.string.logout_q));

				break;
			case 10:
				new Dialog_Common.Builder(UserSettingActivity.this)
						.setIcon(R.drawable.dialog_icon)
						.setPromote(getString(R.string.title))
						.setMessage(getString(R.string.clean_cache_q))
						.setFirstButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										// 清空缓存
										mProgressDialog = CustomProgressDialog
												.createDialog(c);
										mProgressDialog
												.setMessage(getString(R.string.loading));
										mProgressDialog.show();
										boolean b = currentUserDBHelper
												.userCleanCache();
										if (b) {
											mProgressDialog.dismiss();
											clearDialog(getString(R.string.clean_cache_succeed));
										} else {
											mProgressDialog.dismiss();
											clearDialog(getString(R.string.clean_cache_fail));
										}
									}
								})
						.setSecondButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create().show();
				break;
			case 11:
				// 反馈
				intent.setClass(UserSettingActivity.this,
						FeedBackActivity.class);
				startActivity(intent);

				break;
			case 12:
				// 关于我们
				intent.setClass(UserSettingActivity.this, AboutUSActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Builds one map per label. The city row gets a live description, now_city followed by the
	 * value from CityUtil.selectCityValue, and its entry in lable_description is not read. Empty
	 * arrays yield an empty list.
	 */
	public List<Map<String, Object>> getUserSettings(int lables[],
			int lable_description[]) {
		List<Map<String, Object>> userInfoList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lables.length; i++) {
			Map<String, Object> lable = new HashMap<String, Object>();
			lable.put("user_setting_lable", getString(lables[i]));
			if (lables[i] == R.string.user_city) {
				lable.put("user_setting_description", getString(R.string.now_city) + CityUtil.selectCityValue(this));
			} else {
				lable.put("user_setting_description",
						getString(lable_description[i]));
			}
			userInfoList.add(lable);
		}

		return userInfoList;
	}


	// 清楚缓存提示框
	protected void clearDialog(String msg) {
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

	/**
	 * Sends a usage record through StatisticsXMPPClient. If handle returns false, the same record
	 * and timestamp are saved to statisticsDBHelper instead. Sign-out then continues on
	 * LogOutThread either way.
	 */
	protected void logoutDialog(String msg) {
		// 统计
		StatisticsHandler statHandler = new StatisticsHandler(); 
		StatisticsXMPPClient statXMPPClient = 
			new StatisticsXMPPClient( 
					SystemUtil.getUserStats(currentUserDBHelper.getCurrentUid(),
					0, 9, "1"),
					SystemUtil.getDateString(new Date()), statHandler);
		
		boolean statflag = statXMPPClient.handle(getApplicationContext());
		if (!statflag) {
			statisticsDBHelper.save(SystemUtil.getUserStats(currentUserDBHelper
					.getCurrentUid(), 0, 9,
					"1"), SystemUtil.getDateString(new Date()));
		}
		new LogOutThread().start();
	}

	protected void offDialog(String msg) {
		
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		builder.setMessage(msg);
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote(getString(R.string.title));
		builder.setFirstButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					// Clears the matching third-party login first: QZone if it is authorized and
					// the display name equals one fixed label, otherwise Sina Weibo under the same
					// kind of check. At most one of the two branches runs. It then clears the user
					// tables, disconnects XMPP and asks logoutHandler to open the login screen.
					public void onClick(DialogInterface dialog,
							int which) {
						// This local SystemDBHelper shadows the field of the same name. It uses
						// the activity, not the application context.
						SystemDBHelper systemDBHelper = new SystemDBHelper(
								UserSettingActivity.this,
								"SystemDBhelper", null,
								DWConstants.SQLLite_VERSION);
						//通过sdk获取注册并授权的平台对象
						Platform qZone = ShareSDK.getPlatform(
								UserSettingActivity.this, QZone.NAME);
						Platform sinaWeibo = ShareSDK.getPlatform(
								UserSettingActivity.this, SinaWeibo.NAME);
						if (qZone.isValid()
								&& SystemUtil
									.getUserName(
											currentUserDBHelper
													.getCurrentUserName())
									.equals("QQ用户")) {
							qZone.removeAccount();
							// Clearing this preferences file removes any data the app stored under
							// that name for the QZone login.
							SharedPreferences settings = getSharedPreferences(
									"QQ", android.content.Context.MODE_PRIVATE);
							Editor edit = settings.edit();
							edit.clear();
							edit.commit();
						} else if (sinaWeibo.isValid()
								&& SystemUtil
									.getUserName(
											currentUserDBHelper
													.getCurrentUserName())
									.equals("新浪微博用户")) {
							sinaWeibo.removeAccount();
							SharedPreferences settings = getSharedPreferences(
									"sinaWeibo",
									android.content.Context.MODE_PRIVATE);
							Editor edit = settings.edit();
							edit.clear();
							edit.commit();
						}
						systemDBHelper.isUserClean();
						XMPPClient.disconnect();
						// The handler runs on the main thread after this click callback returns,
						// so isloginOff is already true by the time LoginActivity is started.
						logoutHandler.sendEmptyMessage(0);
						DWConstantVariable.isloginOff = true;
						dialog.dismiss();
					}
				});
		builder.setSecondButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	public void tell_friend() {
        // An smsto URI with no number opens a blank SMS compose screen, with the body taken from
        // the sms_body extra.
        Uri smsUri = Uri.parse("smsto:");//使用短信
        Intent intent = new Intent( Intent.ACTION_SENDTO, smsUri );
        intent.putExtra("sms_body", getString(R.string.tell_friend_message));
        startActivity( intent );
	}

	/**
	 * Starts CleanThread and then messages logoutHandler without waiting, so the login screen can
	 * appear before the cache is cleared. Looper.prepare gives this thread its own looper, and
	 * Looper.loop keeps the thread running until that looper is quit.
	 */
	public class LogOutThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			try {
				new CleanThread().start();
				logoutHandler.sendEmptyMessage(0);
			} catch (Exception e) {

				e.printStackTrace();
			}
			Looper.loop();
		}
	}

	public class CleanThread extends Thread {
		@Override
		public void run() {
			// Same looper setup as LogOutThread; userCleanCache runs off the UI thread here, and
			// any exception it throws is only printed.
			Looper.prepare();
			try {
				currentUserDBHelper.userCleanCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.loop();
		}
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper even when
	 * messaged from LogOutThread. The message content is ignored, and every message opens
	 * LoginActivity and finishes this screen.
	 */
	Handler logoutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Intent intent = new Intent();
			intent.setClass(UserSettingActivity.this, LoginActivity.class);
			startActivity(intent);
			UserSettingActivity.this.finish();

			if (proDialog != null) {
				proDialog.dismiss();
			}
		};
	};
	/**
	 * Any message sent here clears the cache on the main thread.
	 */
	Handler clearHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			currentUserDBHelper.userCleanCache();
		};
	};
	
	/**
	 * Both the stored user name and the stored password must be non-null; an empty string still
	 * counts as logged in.
	 */
	private boolean isLogin() {
		return (currentUserDBHelper.getCurrentUserName()!=null && currentUserDBHelper.getCurrentUserPwd()!=null);
	}
}
