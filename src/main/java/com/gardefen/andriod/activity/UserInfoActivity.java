/*
 * Shows the signed-in user's profile as a list of nine label/value rows, lets the user edit each
 * field, and lets them replace the avatar from the camera or the gallery. Each row tap reads the
 * current user from the helper, changes one field through a toggle or a dialog, saves it, then
 * rebuilds the rows through getListData and refreshes the adapter. Every edit path sets
 * userisChange, so onDestroy uploads the whole profile over XMPP once when the screen closes.
 * Avatar picks use startActivityForResult: a camera result (request 0) goes on to a crop activity
 * that returns as request 1, and request 1 decodes the image, shows it and uploads it on a
 * background thread.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.ActionCallback;
import com.gardefen.andriod.activity.common.CommonDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.common.Dialog_List;
import com.gardefen.andriod.activity.common.MyListView;
import com.gardefen.andriod.activity.util.UserInfoUtil;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.UserProfileXMPPClient;
import com.cyraria.openfire.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoActivity extends BaseActivity {
	Context context;

	Activity activity;
	/**
	 * Backing rows for the SimpleAdapter. getListData clears and refills this same instance, so
	 * the adapter built in onCreate always sees current data; assigning a new list here would
	 * leave the adapter showing the old one.
	 */
	List<WeakHashMap<String, Object>> userInfoList = new ArrayList<WeakHashMap<String, Object>>();
	/**
	 * Twelve localized labels indexed by the stored astro value parsed as an int, so astro "3"
	 * shows element 3. It is filled in onCreate before the first getListData call because that
	 * method indexes into it.
	 */
	String[] SYSTEM_ASTRO_LIST;
	TextView testtitle;

	SimpleAdapter adapter = null;
	/**
	 * Set by every edit path, then checked and cleared in onDestroy, which pushes the profile once
	 * rather than once per edit.
	 */
	boolean userisChange = false;
	/**
	 * Snapshot taken in onResume on the main thread and read later by userInfoHandler.
	 */
	private User currentUser = null;
	// 头像照片
	private CharSequence[] items = new CharSequence[2];
	/**
	 * Avatar output file at .dwcache/avatars/<username>_avatar.jpg on external storage. It is set
	 * before the camera, gallery or crop activity starts, so onActivityResult can read the result
	 * from it.
	 */
	private File f;
	private ImageView userImage;
	/**
	 * User loaded by the most recent getListData call; onActivityResult uses its username for the
	 * crop path and the upload.
	 */
	private User user;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, to
		// install the custom title layout; Android rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.userinfo);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.discountinfo_header);

		context = this.getApplicationContext();
		activity = this;
		testtitle = (TextView) findViewById(R.id.dis_title);
		testtitle.setText(R.string.my_profile);
		userImage = (ImageView) findViewById(R.id.mainpage_image);
		userImage.setOnClickListener(vcardClickListener);
		items[0] = getString(R.string.from_camera);
		items[1] = getString(R.string.from_pics);

		SYSTEM_ASTRO_LIST = new String[] {
				getString(R.string.system_astro_0),
				getString(R.string.system_astro_1),
				getString(R.string.system_astro_2),
				getString(R.string.system_astro_3),
				getString(R.string.system_astro_4),
				getString(R.string.system_astro_5),
				getString(R.string.system_astro_6),
				getString(R.string.system_astro_7),
				getString(R.string.system_astro_8),
				getString(R.string.system_astro_9),
				getString(R.string.system_astro_10),
				getString(R.string.system_astro_11) };
		// Fills the rows before the adapter is built so the first layout shows them; with no
		// current user it returns null and the list stays empty.
		getListData();
		// These keys must match the ones getListData puts in each row; they pair by position with
		// the two view ids below.
		String[] from = { "userinfo_lable", "userinfo_value" };
		adapter = new SimpleAdapter(this, userInfoList,
				R.layout.userinfo_grid_item, from, new int[] {
						R.id.userinfo_lable, R.id.userinfo_value });

		ListView listView = (ListView) findViewById(R.id.userinfo_gride);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		adapter.notifyDataSetChanged();
		UserInfoUtil.initUserInfo(this, false,
				currentUserDBHelper.getCurrentUser(), null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isShare is a global flag, and clearing it first makes the reload run once per time it is
		// set. The thread only posts a message, so initUserInfo itself runs on the main thread
		// through the handler.
		if (DWConstantVariable.isShare) {
			DWConstantVariable.isShare = false;
			currentUser = currentUserDBHelper.getCurrentUser();
			new Thread() {
				public void run() {
					userInfoHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there. The
	 * message content is ignored, and exceptions from initUserInfo are logged instead of
	 * propagating.
	 */
	Handler userInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				UserInfoUtil.initUserInfo(activity, false, currentUser, null);
			} catch (Exception e) {
				SystemUtil.Log(e);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userisChange) {
			// Reads the stored user again so the upload carries every saved edit. handle runs
			// synchronously here, and a false result is shown as a network-error toast.
			User user = currentUserDBHelper.getCurrentUser();
			UserProfileXMPPClient client = new UserProfileXMPPClient(user);

			if (!client.handle(context)) {
				Toast.makeText(this, getString(R.string.internet_error),
						Toast.LENGTH_SHORT).show();
			}

			userisChange = false;
		}

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A fresh copy is read on each tap. The final local is captured by the dialog
			// callbacks, which change and save this same object later.
			final User user = currentUserDBHelper.getCurrentUser();

			// Positions follow the row order built in getListData: 0 sex, 1 astro, 2 nickname, 3
			// birthday, 4 mail, 5 phone, 6 address, 7 home, 8 introduction. Reordering the rows
			// requires changing these cases as well.
			switch (position) {
			case 0: {// sex

				Integer sex = user.getSex();
				// Toggle: null or 0 becomes 1, and any other value, including 2 or -1, becomes 0.
				// getListData shows values above 0 as male, so pressing on a male entry (1) stores
				// 0 and shows the female label.
				if (sex != null && sex != 0) {
					user.setSex(0);
				} else {
					user.setSex(1);
				}

				currentUserDBHelper.updateCurrentUser(user);
				userisChange = true;
				getListData();
				adapter.notifyDataSetChanged();
				break;
			}
			case 1: {// Astro
				// setValue only writes and saves the field; UserActionCallback.callback then
				// rebuilds the rows and marks the change.
				ActionCallback actionCallback = new UserActionCallback() {
					@Override
					public void setValue(String newValue) {
						user.setAstro(newValue);
						currentUserDBHelper.updateCurrentUser(user);
					}
				};
				CommonDialog.openSpinnerDialog(UserInfoActivity.this,
						getString(R.string.userinfo_astro), SYSTEM_ASTRO_LIST,
						user.getAstro(), actionCallback);
				break;
			}

			case 2: { // 昵称
				ActionCallback actionCallback = new UserActionCallback() {
					@Override
					public void setValue(String newValue) {
						user.setName(newValue);
						currentUserDBHelper.updateCurrentUser(user);
					}
				};
				CommonDialog.openDialog(UserInfoActivity.this,
						getString(R.string.userinfo_nickname), user.getName(),
						actionCallback, false);
				break;
			}

			case 3: {// 出生日
				final Date birthday = user.getBirthday();
				// The Calendar is final so the date listener can change it and the confirm button
				// can read that same instance. A user with no birthday starts the picker at
				// 1980-01-01.
				final Calendar c = Calendar.getInstance(Locale.CHINA);
				if (birthday != null) {
					c.setTime(birthday);
				} else {
					Date now = new Date();
					c.setTime(SystemUtil.ConverToDate("1980-01-01 00:00:00"));
				}
				// Calendar.MONTH is zero-based, like DatePicker's monthOfYear, so the values pass
				// through without adjustment; March is 2 on both sides.
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				final DatePicker timePicker = new DatePicker(
						UserInfoActivity.this);
				timePicker.init(year, month, day,
						new OnDateChangedListener() {
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// Only the Calendar is updated here; nothing is saved until the
								// first button is pressed, so cancelling discards the picked date.
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							}
						});
				Dialog_Common.Builder dialog = new Dialog_Common.Builder(
						UserInfoActivity.this);
				dialog.setTitle(getString(R.string.date_settings))
						.setContentView(timePicker)
						.setFirstButton("设定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// This dialog does not go through UserActionCallback, so
										// the confirm handler saves, marks the change and
										// refreshes the rows itself.
										user.setBirthday(c.getTime());
										currentUserDBHelper
												.updateCurrentUser(user);
										userisChange = true;
										getListData();
										adapter.notifyDataSetChanged();
										dialog.dismiss();
									}
								})
						.setSecondButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create().show();

				break;
			}

			case 4: {// 邮箱

				ActionCallback actionCallbackMail = new UserActionCallback() {
					@Override
					public void setValue(String newValue) {
						// Invalid input shows a toast and leaves the user unchanged, but the
						// wrapping callback still rebuilds the rows and sets userisChange.
						if (!isEmail(newValue)) {
							Toast.makeText(
									UserInfoActivity.this,
									getString(R.string.user_binding_message_input_mail),
									Toast.LENGTH_LONG).show();
						} else {
							user.setPersonMail(newValue);
							currentUserDBHelper.updateCurrentUser(user);
						}
					}
				};
				CommonDialog.openDialog(UserInfoActivity.this,
						getString(R.string.userinfo_mail), user.getPersonMail(),
						actionCallbackMail, false);
				break;
			}

			case 5: {// 手机
				ActionCallback actionCallbackPhone = new UserActionCallback() {
					@Override
					public void setValue(String newValue) {
						// Same pattern as mail: only a value that passes isCellphone is stored;
						// otherwise a toast asks for a mobile number.
						if(!isCellphone(newValue)) {
							Toast.makeText(
									UserInfoActivity.this,
									getString(R.string.user_binding_message_input_mobile),
									Toast.LENGTH_LONG).show();
						} else {
							user.setPersonMobile(newValue);
							currentUserDBHelper.updateCurrentUser(user);
						}
					}
				};
				CommonDialog.openDialog(UserInfoActivity.this,
						getString(R.string.userinfo_phone),
						user.getPersonMobile(), actionCallbackPhone, true);
				break;
			}

			case 6: {// 地址
				ActionCallback actionCallbackAdd = new UserActionCallback() {
					@Override
					public void setValue(String newValue) {
						user.setAddress(newValue);
						currentUserDBHelper.updateCurrentUser(user);
					}
				};
				CommonDialog.openDialog(UserInfoActivity.this,
						getString(R.string.userinfo_address),
						user.getAddress(), actionCallbackAdd, false);
				break;
			}

			case 7: {// 家乡
				ActionCallback actionCallbackHome = new UserActionCallback() {
					@Override
					public void setValue(String newValue) {
						user.setHome(newValue);
						currentUserDBHelper.updateCurrentUser(user);
					}
				};
				CommonDialog.openDialog(UserInfoActivity.this,
						getString(R.string.userinfo_home), user.getHome(),
						actionCallbackHome, false);
				break;
			}

			case 8: {// 介绍
				ActionCallback actionCallbackIntro = new UserActionCallback() {
					@Override
					public void setValue(String newValue) {
						user.setIntroduction(newValue);
						currentUserDBHelper.updateCurrentUser(user);
					}
				};
				CommonDialog.openDialog(UserInfoActivity.this,
						getString(R.string.userinfo_intro),
						user.getIntroduction(), actionCallbackIntro, false);
				break;
			}
			default:

			}

		}

	};

	/**
	 * Template for the dialog-based edits. callback runs the subclass's setValue first, then
	 * rebuilds the rows, so the list always shows the value just saved before the change flag is
	 * set.
	 */
	abstract class UserActionCallback implements ActionCallback {
		@Override
		public void callback(String newValue) {
			setValue(newValue);
			refreshActivity();
			userisChange = true;
		}

		public void refreshActivity() {
			getListData();
			adapter.notifyDataSetChanged();
		}

		abstract void setValue(String newValue);
	}

	View.OnClickListener vcardClickListener = new OnClickListener() {

		public void onClick(View v) {
			final User user = currentUserDBHelper.getCurrentUser();
			// A user with no username or no stored password is sent to registration instead of the
			// avatar picker; failures to start it are logged.
			if (user.getUsername() == null
					|| currentUserDBHelper.getCurrentUserPwd() == null) {
				try {
					Intent intent = new Intent();
					// 跳转到注册界面
					intent.setClass(UserInfoActivity.this,
							RegisterTabBarAcivity.class);
					UserInfoActivity.this.startActivity(intent);
				} catch (Exception e) {
					SystemUtil.Log(e);
				}

			} else {
				Dialog_List.Builder builder = new Dialog_List.Builder(
						UserInfoActivity.this);
				builder.setTitle(getString(R.string.upload_userimage));
				builder.setSecondButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}

						});

				MyListView merchant_categoryList = new MyListView(
						UserInfoActivity.this);
				ArrayList<HashMap<String, Object>> category = new ArrayList<HashMap<String, Object>>();
				// One row per entry in items, stored under "choice_photo" to match the adapter's
				// from-key.
				for (int i = 0; i < items.length; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("choice_photo", items[i].toString());
					category.add(map);
				}

				merchant_categoryList.setAdapter(new SimpleAdapter(
						UserInfoActivity.this, category,
						R.layout.dialog_list_common,
						new String[] { "choice_photo" },
						new int[] { R.id.choice_photo }));
				merchant_categoryList.setScrollingCacheEnabled(false);
				merchant_categoryList.setFadingEdgeLength(0);

				builder.setContentView(merchant_categoryList);
				Dialog dialog = builder.create();
				dialog.show();
				merchant_categoryList
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Camera: the parent folders are created because the capture app
								// writes directly to the EXTRA_OUTPUT file. Request code 0 makes
								// onActivityResult forward the photo to cropping.
								if (position == 0) {
									f = new File(Environment
											.getExternalStorageDirectory(),
											"/.dwcache/avatars/"
													+ user.getUsername()
													+ "_avatar.jpg");
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									if(!f.getParentFile().exists()){
										f.getParentFile().mkdirs();
									}
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(f));
									intent.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 0);
									startActivityForResult(intent, 0);
								} else if (position == 1) {
									// Gallery: asks the picker for a square crop (aspect 3:3)
									// written to f as JPEG. Request code 1 makes onActivityResult
									// decode and upload the picture directly.
									Intent intent = new Intent(
											Intent.ACTION_GET_CONTENT);
									intent.setType("image/*");
									intent.putExtra("crop", "true");
									intent.putExtra("aspectX", 3);
									intent.putExtra("aspectY", 3);
									f = new File(Environment
											.getExternalStorageDirectory(),
											"/.dwcache/avatars/"
													+ user.getUsername()
													+ "_avatar.jpg");
									if(!f.getParentFile().exists()){
										f.getParentFile().mkdirs();
									}
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(f));
									intent.putExtra("outputFormat",
											"JPEG"); 
									startActivityForResult(intent, 1);
								}
							}
						});
			}

		}
	};

	/**
	 * Rebuilds all nine rows in the order the click switch depends on and refreshes the user
	 * field. A null sex becomes 0 and a null astro becomes "0" on the loaded object only, since
	 * nothing is saved here. With no current user it returns null and leaves the list untouched.
	 */
	private List<WeakHashMap<String, Object>> getListData() {
		user = currentUserDBHelper.getCurrentUser();
		if (user == null) {
			return null;
		}

		userInfoList.clear();
		WeakHashMap<String, Object> dataSex = new WeakHashMap<String, Object>();
		dataSex.put("userinfo_lable", getString(R.string.userinfo_sex));
		// Defaulting to 0 first keeps the comparison below from unboxing a null Integer.
		if (user.getSex() == null) {
			user.setSex(0);
		}
		dataSex.put(
				"userinfo_value",
				user.getSex() > 0 ? getString(R.string.userinfo_value_male)
						: getString(R.string.userinfo_value_female));
		userInfoList.add(dataSex);

		WeakHashMap<String, Object> dataAstro = new WeakHashMap<String, Object>();
		dataAstro.put("userinfo_lable", getString(R.string.userinfo_astro));
		if (user.getAstro() == null) {
			user.setAstro("0");
		}
		int astroInt = 0;
		// A non-numeric astro such as "abc" leaves astroInt at 0, so the first label is shown.
		try {
			astroInt = Integer.parseInt(user.getAstro());
		} catch (NumberFormatException e) {
		}
		dataAstro.put("userinfo_value", SYSTEM_ASTRO_LIST[astroInt]);
		userInfoList.add(dataAstro);

		WeakHashMap<String, Object> dataNickName = new WeakHashMap<String, Object>();
		dataNickName.put("userinfo_lable",
				getString(R.string.userinfo_nickname));
		dataNickName.put("userinfo_value", user.getName());
		userInfoList.add(dataNickName);

		WeakHashMap<String, Object> dataBirthday = new WeakHashMap<String, Object>();
		dataBirthday.put("userinfo_lable", getString(R.string.userinfo_birth));
		dataBirthday.put("userinfo_value", SystemUtil.getUserBirthday(user));
		userInfoList.add(dataBirthday);

		WeakHashMap<String, Object> dataMail = new WeakHashMap<String, Object>();
		dataMail.put("userinfo_lable", getString(R.string.userinfo_mail));
		dataMail.put("userinfo_value", user.getPersonMail());
		userInfoList.add(dataMail);

		WeakHashMap<String, Object> dataPhone = new WeakHashMap<String, Object>();
		dataPhone.put("userinfo_lable", getString(R.string.userinfo_phone));
		dataPhone.put("userinfo_value", user.getPersonMobile());
		userInfoList.add(dataPhone);
		
		WeakHashMap<String, Object> dataAddress = new WeakHashMap<String, Object>();
		dataAddress.put("userinfo_lable", getString(R.string.userinfo_address));
		dataAddress.put("userinfo_value", user.getAddress());
		userInfoList.add(dataAddress);
		
		WeakHashMap<String, Object> dataHome = new WeakHashMap<String, Object>();
		dataHome.put("userinfo_lable", getString(R.string.userinfo_home));
		dataHome.put("userinfo_value", user.getHome());
		userInfoList.add(dataHome);
		
		WeakHashMap<String, Object> dataIntro = new WeakHashMap<String, Object>();
		dataIntro.put("userinfo_lable", getString(R.string.userinfo_intro));
		dataIntro.put("userinfo_value", user.getIntroduction());
		userInfoList.add(dataIntro);

		return userInfoList;
	}

	private boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	private boolean isCellphone(String str) {  
	    // matches() requires the whole string: exactly 11 digits starting with 1. So "1" followed
	    // by ten digits passes, while ten digits, spaces or a leading + fail.
	    Pattern pattern = Pattern.compile("1[0-9]{10}");  
	    Matcher matcher = pattern.matcher(str);  
	    return matcher.matches();  
	   
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 comes from both the gallery pick and the crop that follows a camera shot. If
		// nothing was written to f, the returned content URI is queried and column 1 of its first
		// row is used as a file path to copy into f; any failure is only logged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			File picTempImage = null;
			if (f != null && !f.exists()) {
				try {
					Uri uri = Uri.parse(SystemUtil.isStrNull(data.getData()));
					Cursor cursor = getContentResolver().query(uri, null, null,
							null, null);
					cursor.moveToFirst();
					picTempImage = new File(cursor.getString(1));
					PicUtil.copyFile(picTempImage, f);
				} catch (Exception e1) {
					SystemUtil.Log(e1);
				}
			}
			Bitmap bm = null;
			try {
				// Decodes the copied source when one was found, otherwise the file the picker or
				// cropper wrote.
				if (picTempImage != null) {
					bm = BitmapFactory.decodeFile(picTempImage.getAbsolutePath());
				} else {
					bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				}
			} catch (Exception e2) {
				if (f != null && f.getAbsolutePath() != null
						&& "".equals(f.getAbsolutePath()) && "null".equals(f.getAbsolutePath())) {
					bm = PicUtil.decodeFile(f.getAbsolutePath(), 200);
				}
			}
			
			// PicUtil processes the bitmap before display. The string form for upload is built
			// here on the main thread, and only the network call runs on the new thread.
			bm = PicUtil.decodeAvatarBitmap(bm);
			if (bm != null && !"null".equals(bm)) {
				userImage.setImageBitmap(bm);
				final String scrollImage = PicUtil.bitmaptoString(bm);

				new Thread() {
					@Override
					public void run() {
						// Looper.prepare gives this thread a message queue so Toast.makeText can
						// be called on it. Looper.loop then blocks, so the thread stays alive
						// after the upload finishes.
						Looper.prepare();
						UserProfileXMPPClient userProfileXMPPClient = new UserProfileXMPPClient(
								user.getUsername(), scrollImage);
						try {
							if (!userProfileXMPPClient.handle(context)) {
								Toast.makeText(UserInfoActivity.this,
										getString(R.string.internet_error),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							SystemUtil.Log(e);
						}
						Looper.loop();
					}
				}.start();
			}
		}else if(requestCode==0&&resultCode==RESULT_OK){
			// Camera result: the captured file is handed to the crop activity with a square aspect
			// and no returned data. f is rebuilt with the same path as the crop output, and
			// request 1 routes the cropped image into the branch above.
			Intent intent=new Intent("com.android.camera.action.CROP"); 
			intent.setDataAndType(Uri.fromFile(f), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 3);
			intent.putExtra("return-data", false);
			f = new File(Environment
					.getExternalStorageDirectory(),
					"/.dwcache/avatars/"+ user.getUsername()+ "_avatar.jpg");
			if(!f.getParentFile().exists()){
				f.getParentFile().mkdirs();
			}
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
			startActivityForResult(intent, 1);
		}
		
	}
}
