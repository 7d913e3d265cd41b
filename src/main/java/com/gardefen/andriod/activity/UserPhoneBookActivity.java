/*
 * Lists the device's contacts with mainland mobile numbers, flags those already linked to a server
 * account, and sends an offer, prize or recommendation to the tapped contact by SMS or over XMPP.
 * onCreate pages the user's server-side phone book through PhoneBookXMPPClient 20 rows at a time
 * and caches phone/cuid pairs in UserPhoneBookDBHelper. When a page comes back short or the
 * request fails, type() starts an async contacts query. Its results are filtered, matched against
 * the cache and handed to ListAdapter, which also builds the letter index used by the side bar.
 * Taps branch on the "type" extra and the contact's cuid, and each XMPP reply is posted back
 * through a Handler subclass before any UI work.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.FriendRecommendDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.RosterDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPhoneBookDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPrizeDBHelper;
import com.gardefen.andriod.activity.handler.ShareHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.DataDelXMPPClient;
import com.gardefen.andriod.xmpp.PhoneBookXMPPClient;
import com.gardefen.andriod.xmpp.UserProfileXMPPClient;
import com.gardefen.andriod.xmpp.UserRecommendXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.PhoneBookListPacket;
import com.gardefen.andriod.xmpp.packet.UserProfilePacket;
import com.gardefen.andriod.xmpp.packet.VCardPacket;
import com.cyraria.openfire.model.User;
import com.cyraria.openfire.model.UserContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.packet.Packet;

/**
 * Dialogs are built on getParent(), so this activity expects to be hosted inside a parent
 * activity.
 */
public class UserPhoneBookActivity extends Activity {
	private ListView personList;

	private WeakHashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置

	/**
	 * Current user's uid as text; it keys every row this screen writes to or reads from the local
	 * phone-book table.
	 */
	private String struid;

	String ouid;
	private MyLetterListView letterListView;// 自定义的右边的导航字母表

	private Handler handler;

	private OverlayThread overlayThread;

	private BaseAdapter adapter;// 定义内部类的对象

	private AsyncQueryHandler asyncQuery;// 定义内部类的对象 AsyncQueryHandler

	private static final String NAME = "name", NUMBER = "number",
			SORT_KEY = "sort_key", CUID = "cuid";// 定义人员名字，号码，字母字符串，以及判断是否是好友字符串

	private TextView overlay;

	/**
	 * Filled only at the first index of each letter group and read only at positions taken from
	 * alphaIndexer, so the other slots stay null.
	 */
	private String[] sections;

	/**
	 * Static, but re-created on every onCreate; the inner handlers reach the databases through
	 * these fields.
	 */
	private static UserPhoneBookDBHelper userPhoneBookDBHelper;// 声明本地数据库

	private static CurrentUserDBHelper currentUserDBHelper;
	private static RosterDBHelper rosterDBHelper;

	Bundle extras;
	String upid;

	String username = "";

	String uvid;

	String userUid;

	User user;
	UserContact userContact;

	TextView textview;
    
	String merchantname = "";
	String merchantinfo = "";

	String endtime = "";// 判断优惠时间的变量

	String type;

	CustomProgressDialog proDialog;

	/**
	 * "0" marks a contact with no linked account; any other value is the value stored for the
	 * number.
	 */
	String contactCuid;

	String phone;

	/**
	 * Set on a member tap before the profile lookup and forwarded to UserCheckinsActivity once the
	 * vCard arrives.
	 */
	int uid;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to pick the
	 * result handler for the XMPP send that follows the SMS.
	 */
	final int INTENT_REQUEST_SENDSMS_RECAMAND = 2;
	final int INTENT_REQUEST_SENDSMS_PRIZE = 1;
	final int INTENT_REQUEST_SENDSMS = 0;

	ShareHandler shareHandler;

	// 初始化分页FOR ANDROIDXMPP
	List<ContentValues> list = new ArrayList<ContentValues>();// 数据集合list

	/**
	 * The first request asks for rows 0 to 19; each full page moves both bounds forward by 20.
	 */
	private final int stepSize = 20;// 偏移步数
	private int startRow = 0;// 起始行
	private int endRow = startRow + stepSize - 1;

	/** 是否已经点击 **/
	Boolean isdeliveclick = false;

	// 定义内部类名为mAyncQueryHandler的异步查询继承自AsyncQuerytHandler
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);

		}

		/**
		 * query完成后，查询到的手机联系人列表数据会在cursor中返回，并且在这里显示
		 */

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// Cursor columns 1 to 3 match the name, number and sort_key entries of the projection
			// built in type(), so that order must not change.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst(); // 移到第一条记录

				for (int i = 0; i < cursor.getCount(); i++) {
					ContentValues cv = new ContentValues();
					cursor.moveToPosition(i);
					String name = cursor.getString(1);// 取得联系人名字
					String number = cursor.getString(2);// 取得联系人号码
					String sortKey = cursor.getString(3);// 取得排序键
					/**
					 * 转中国区号是+86问题
					 */

					if (number.startsWith("+86")) {
						// The +86 country prefix is cut so the number can pass the mainland
						// pattern, for example "+8613812345678" is stored as "13812345678".
						cv.put(NAME, name);

						cv.put(NUMBER, number.substring(3));

						cv.put(SORT_KEY, sortKey);

					} else {
						cv.put(NAME, name);

						cv.put(NUMBER, number);

						cv.put(SORT_KEY, sortKey);

					}
					// The cached cuid is looked up by struid and number and stored when positive;
					// otherwise "0" marks the contact as having no account.
					if (userPhoneBookDBHelper.countcid(struid, number) > 0) {
						cv.put(CUID,
								userPhoneBookDBHelper.countcid(struid, number));

					} else {
						cv.put(CUID, "0");

					}
					// Only numbers accepted by isMobileNO reach the list, so landlines and foreign
					// numbers never appear.
					if (isMobileNO(cv.getAsString(NUMBER))) {
						list.add(cv);
					}
				}
				// When no contact passes the filter, no adapter is set and the empty-state view
				// keeps whatever text it had.
				if (list.size() > 0) {
					setAdapter(list);
				}
			} else {
				// A null or empty cursor shows the phone-book error text instead of a list.
				textview.setText(getString(R.string.book_friend_error));
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebookmain);
		userPhoneBookDBHelper = new UserPhoneBookDBHelper(
				getApplicationContext(), "userPhoneBookDBHelper", null,
				DWConstants.SQLLite_VERSION);
		currentUserDBHelper = new CurrentUserDBHelper(getApplicationContext(),
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		// currentUserDBHelper must exist before this line because struid comes from its current
		// uid.
		struid = Integer.toString(currentUserDBHelper.getCurrentUid());

		extras = getIntent().getExtras();

		// Without extras, type stays null and the merchant texts stay "", so every tap takes the
		// detail or profile path rather than a send path.
		if (extras != null) {
			endtime = extras.getString("endtime");
			merchantname = extras.getString("merchantName");
			merchantname = (merchantname == null) ? "" : merchantname;

			merchantinfo = extras.getString("merchantinfo");
			merchantinfo = (merchantinfo == null) ? "" : merchantinfo;

			upid = extras.getString("upid");

			type = extras.getString("type");

			uvid = extras.getString("uvid");

			userUid = extras.getString("uid");
		}

		// 本地RosterDBHelper
		rosterDBHelper = new RosterDBHelper(getApplicationContext(),
				"rosterDBHelper", null, DWConstants.SQLLite_VERSION);

		personList = (ListView) findViewById(R.id.list_view);

		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);

		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		textview = (TextView) findViewById(R.id.empty);

		asyncQuery = new MyAsyncQueryHandler(getContentResolver());

		alphaIndexer = new WeakHashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		// The overlay is attached to the window here, so it exists before the letter bar can
		// report a touch.
		initOverlay();

		// 先从XMPP取数据
		getContact();

		// 对给定的ListView注册监听器
		personList.setOnItemClickListener(phoneBookItme);

	}

	private void showDailogMessage(String title, String message, String protitle,String promsg,
			final XMPPCallbackInterface callBackHandler) {
		// A confirmation dialog. Only its positive button shows a progress dialog with promsg and
		// then sends the XMPP request with the given handler.
		new Dialog_Common.Builder(this.getParent())
				.setIcon(R.drawable.dialog_icon)
				.setPromote(title)
				.setMessage(message)
				.setFirstButton(getString(R.string.positive_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The progress dialog is kept in proDialog so whichever result
								// handler answers can dismiss it.
								proDialog = CustomProgressDialog
										.createDialog(UserPhoneBookActivity.this
												.getParent());
								proDialog.setMessage(promsg);
								proDialog.show();
								sendXMPPClientMessage(callBackHandler);
								dialog.dismiss();
							}
						})
				.setSecondButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/** 转XMPP处理 **/
	private void sendXMPPClientMessage(XMPPCallbackInterface callBackHandler) {
		// type is parsed with Integer.parseInt, so this requires type to be a numeric string; the
		// request carries the current uid, the phone, upid and contactCuid taken from the last
		// tap.
		UserRecommendXMPPClient userRecommendXMPPClient = new UserRecommendXMPPClient(
				currentUserDBHelper.getCurrentUid(), phone, upid,
				this.contactCuid, Integer.parseInt(type), callBackHandler);

		// If handle reports the request could not be sent, the progress dialog is closed here
		// because no callback will arrive to close it.
		if (!userRecommendXMPPClient.handle(getApplicationContext())) {
			if (proDialog != null)
				proDialog.dismiss();
			Toast.makeText(UserPhoneBookActivity.this,
					getString(R.string.internet_error), 0).show();
		}
	}

	/***
	 * sharetext 分享内容
	 * */
	private String shareText(String sharetype) {
		String shareContent = "";
		if (merchantinfo == null) {
			// The text joins the discount prefix, the bracketed merchant name, the vip text,
			// merchantinfo when it is not null, the login text and the share link.
			shareContent = getString(R.string.weibo_use_discount) + "["
					+ merchantname + "]" + getString(R.string.weibo_vip)
					+ getString(R.string.weibo_login) + getURl(sharetype);
		} else {
			shareContent = getString(R.string.weibo_use_discount) + "["
					+ merchantname + "]" + getString(R.string.weibo_vip)
					+ merchantinfo + getString(R.string.weibo_login)
					+ getURl(sharetype);
		}
		return shareContent;
	}

	private String getURl(String urltype) {
		// Builds the query string, for example upid "12", type "sms" and uid 7 give
		// "p=12&q=sms&u=7", then prefixes DWConstants.SHARE_VIP.
		String baseid = "p=" + upid + "&q=" + urltype + "&u="
				+ SystemUtil.isStringNull(currentUserDBHelper.getCurrentUid());
		baseid = DWConstants.SHARE_VIP + baseid;
		return baseid;
	}

	/**
	 * 删除推荐好友
	 */
	public void deleteFriend() {
		FriendRecommendDBHelper friendRecommendDBHelper = new FriendRecommendDBHelper(
				getApplicationContext(), "friendrecommendDBHelper", null,
				DWConstants.SQLLite_VERSION);

		// Runs only when a recommendation row exists for upid and the current uid; the server
		// delete uses the id returned by loadoid(upid).
		if (friendRecommendDBHelper.loadoid(upid,
				currentUserDBHelper.getCurrentUid()).intValue() >= 1) {
			DataDelXMPPClient merchantXMPPC = new DataDelXMPPClient(
					friendRecommendDBHelper.loadoid(upid).intValue(),
					"DeleteRecommend", null);
			// The local row is removed only after DataDelXMPPClient.handle reports success, so a
			// failed send leaves both copies in place.
			if (merchantXMPPC.handle()) {
				friendRecommendDBHelper.delById(Integer
						.toString(friendRecommendDBHelper.loadoid(upid)
								.intValue()));
			}
		}
	}

	public boolean isMobileNO(String mobiles) {
		// Accepts 11 digits starting with 13x, 15x except 154, 180 or 185 to 189. For example,
		// "13812345678" matches and "15412345678" does not.
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(mobiles);
		System.out.println(matcher.matches() + "---");
		return matcher.matches();
	}

	private void setAdapter(List<ContentValues> list) {
		// The adapter keeps the same list that onItemClick reads, so click positions map directly
		// to list entries.
		adapter = new ListAdapter(this, list);
		personList.setAdapter(adapter);
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ContentValues> list;

		/**
		 * Rebuilds alphaIndexer and sections from the list, which is already ordered by sort key,
		 * recording the first position of each initial letter.
		 */
		public ListAdapter(Context context, List<ContentValues> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new WeakHashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语字符串的第一个字母
				String currentStr = getAlpha(list.get(i).getAsString(SORT_KEY));
				// 上一个默认字符串的第一个字母
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
						.getAsString(SORT_KEY)) : " ";

				// For sort keys "an", "bo", "bei" the initials are A, B, B, giving alphaIndexer
				// {A:0, B:1} and sections[0]="A", sections[1]="B", with sections[2] left null.
				if (!previewStr.equals(currentStr)) {

					String name = getAlpha(list.get(i).getAsString(SORT_KEY));

					alphaIndexer.put(name, i);// 将新的不存在的SortKey放入HashTable

					sections[i] = name;// 将新的不存在的SortKey放入数组
																    
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.cuid = (TextView) convertView.findViewById(R.id.cuid);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			ContentValues cv = list.get(position);

			holder.name.setText(cv.getAsString(NAME));
			holder.number.setText(cv.getAsString(NUMBER));
			// getAsString turns both the stored Integer cuid and the "0" string into text; the
			// cuid badge shows only for contacts with an account.
			if (cv.getAsString(CUID).equals("0")) {
				holder.cuid.setVisibility(View.GONE);

			} else {
				holder.cuid.setVisibility(View.VISIBLE);

			}

			// 当前item的sortkey的第一个字母

			String currentStr = getAlpha(list.get(position)
					.getAsString(SORT_KEY));
			// Row 0 is compared with " ", which getAlpha never returns, so the first row always
			// shows its letter header.
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
					position - 1).getAsString(SORT_KEY)) : " ";

			// 如果当前的第一个字母和前一个item的第一个字母不一样的话，显示第一个字母这么view
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			// Hides the empty-state text once any row is drawn.
			textview.setVisibility(View.GONE);
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;

			TextView name;

			TextView number;

			TextView cuid;
			
		}
	}

	/**
	 * 通讯录列表项点击处理
	 */
	AdapterView.OnItemClickListener phoneBookItme = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Stores the tapped contact's cuid and number in fields because the dialog, SMS result
			// and XMPP handlers all read them later.
			contactCuid = SystemUtil
					.isStrNull(list.get(position).get("cuid"));

			phone = SystemUtil.isStrNull(list.get(position).get("number"));
			// Send paths apply only when a type was passed and no VIP delivery is waiting for its
			// reply; otherwise the tap opens details or the contact's profile.
			if ((type != null) && !isdeliveclick) {
				// 推荐好友跟抽奖
				if (!Integer.toString(currentUserDBHelper.getCurrentUid())
						.equals(contactCuid)) {
					// Type "8" hands over a prize, type "2" delivers a VIP offer, and any other
					// type recommends; contacts without an account are reached by SMS, and those
					// with one get a confirmation dialog.
					if ((type != null) && type.equals("8")) {
						// The SMS app is opened with a prepared body; when it returns,
						// onActivityResult sends the prize over XMPP with PriseHandler.
						if ("0".equals(contactCuid)) {// 非vip用户
							String sms = getString(R.string.prizeinfo)
									+ merchantname
									+ getString(R.string.prizeinfo1);
							// 使用Intent调用系统发短信接口
							Uri smsToUri = Uri.parse("smsto:" + phone);
							Intent mIntent = new Intent(
									android.content.Intent.ACTION_SENDTO,
									smsToUri);
							mIntent.putExtra("sms_body", sms);
							mIntent.putExtra("exit_on_sent", true);
							startActivityForResult(mIntent,
									INTENT_REQUEST_SENDSMS_PRIZE); // 发送短信
						} else {
							PriseHandler priseHandler = new PriseHandler();
							showDailogMessage(
									getString(R.string.discount_deliver),
									getString(R.string.discount_deliver_friend)
											+ username + "?",
									getString(R.string.sending),
									getString(R.string.please_later),
									priseHandler);
						}
					} else if ((type != null) && type.equals("2")) {
						// SMS first for contacts without an account; its result then triggers the
						// XMPP delivery with SendResResult.
						if ("0".equals(contactCuid)) {
							String sms = getString(R.string.vipinfo)
									+ merchantname
									+ getString(R.string.vipinfo1);
							Uri smsToUri = Uri.parse("smsto:" + phone);
							Intent mIntent = new Intent(
									android.content.Intent.ACTION_SENDTO,
									smsToUri);
							mIntent.putExtra("sms_body", sms);
							mIntent.putExtra("exit_on_sent", true);
							startActivityForResult(mIntent,
									INTENT_REQUEST_SENDSMS); // 发送短信
						} else {
							SendResResult sendResResult = new SendResResult();
							showDailogMessage(
									getString(R.string.discount_deliver),
									getString(R.string.discount_deliver_friend)
											+ username + "?",
									getString(R.string.sending),
									getString(R.string.please_later),
									sendResResult);
						}
					} else {
						// Types 0, 1, 3, 4 and 6 build their own SMS text; any other type opens
						// the SMS app with an empty body.
						if ("0".equals(contactCuid)) {
							String sms = "";
							if (type.equals("0")) {
								sms = getString(R.string.phoneinfo)
										+ merchantname
										+ getString(R.string.deadline1)
										+ endtime
										+ getString(R.string.phoneinfo1);
							} else if (type.equals("1")) {
								sms = shareText("sms");
							} else if (type.equals("3")) {
								sms = shareText("sms");

							} else if (type.equals("4")) {
								sms = getString(R.string.postersinfo)
										+ merchantname
										+ getString(R.string.deadline)
										+ endtime
										+ getString(R.string.postersinfo1);
							} else if (type.equals("6")) {// 道具购买
								sms = getString(R.string.buyinfo)
										+ merchantname
										+ getString(R.string.buyinfo1);
							}
							Uri smsToUri = Uri.parse("smsto:" + phone);
							Intent mIntent = new Intent(
									android.content.Intent.ACTION_SENDTO,
									smsToUri);
							mIntent.putExtra("sms_body", sms);
							mIntent.putExtra("exit_on_sent", true);
							startActivityForResult(mIntent,
									INTENT_REQUEST_SENDSMS_RECAMAND); // 发送短信
						} else {
							UserRecommendHandler userRecommendHandler = new UserRecommendHandler();
							showDailogMessage(
									getString(R.string.discount_recommend),
									getString(R.string.discount_recommend_friend)
											+ username + "?",
									getString(R.string.recommending),
									getString(R.string.please_later),
									userRecommendHandler);

						}
					}
				} else {
					// Reached when the tapped contact's cuid equals the current uid, which blocks
					// sending to oneself.
					Toast.makeText(UserPhoneBookActivity.this,
							getString(R.string.recommend_error),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// A contact without an account opens the detail screen with its name and phone.
				if ("0".equals(contactCuid)) {
					Intent intent = new Intent();
					intent.putExtra(
							"bookName",
							SystemUtil.isStrNull(list.get(
									position).get("name")));
					intent.putExtra(
							"bookPhone",
							SystemUtil.isStrNull(list.get(
									position).get("number")));
					intent.setClass(UserPhoneBookActivity.this,
							UserPhoneDetailViewActivity.class)
							.addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					GetUserUidHandler getUserUidHandler = new GetUserUidHandler();
					// A member's uid comes from the local cache by number, and its profile is then
					// fetched; GetUserUidHandler continues the chain.
					int ouid = userPhoneBookDBHelper.loadAllucid(
							SystemUtil.isStrNull(list.get(position).get(
									"number"))).intValue();
					uid = ouid;
					UserProfileXMPPClient userProfileXMPPClient = new UserProfileXMPPClient(
							ouid, getUserUidHandler);
					if (!userProfileXMPPClient
							.handle(getApplicationContext())) {
						// OPEN FIRE 服务不可用时提示错误
						Toast.makeText(UserPhoneBookActivity.this,
								getString(R.string.internet_error), 0)
								.show();
					}
				}
			}
		}

	};

	private void initOverlay() {
		// The overlay is added straight to the WindowManager as a translucent view that can
		// neither be touched nor take focus, so it floats over the list without blocking it.
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no contacts are ignored. Otherwise the list jumps to the group's first
			// row and the letter shows, and any pending hide is cancelled so repeated touches keep
			// it visible for 1.5 seconds after the last one.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Posted through handler, which was created in onCreate, so it changes the view on the
			// main thread.
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the uppercased first character when it is an ASCII letter and "#" for everything
	 * else. For example, "li si" gives "L", while null, blank or a key starting with a digit gives
	 * "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";

		}

		char c = str.trim().substring(0, 1).charAt(0);

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");

		if (pattern.matcher(
				(new StringBuilder()).append(c).toString().trim()).matches()) {
			return (new StringBuilder()).append(c).toString().toUpperCase();
		} else {
			return "#";
		}

	}

	/**
	 * XMPP CLIENT 原生手机通讯录
	 */
	public void getContact() {
		// Requests one page of the user's server phone book between startRow and endRow.
		GetPhonebookHandler getPhonebookHandler = new GetPhonebookHandler();
		PhoneBookXMPPClient phoneBookXMPPClient = new PhoneBookXMPPClient(
				currentUserDBHelper.getCurrentUid(), startRow, endRow,
				getPhonebookHandler);
		// If the request cannot be sent, the device contacts are loaded immediately with only the
		// cache entries already stored.
		if (!phoneBookXMPPClient.handle(getApplicationContext())) {
			type();
		}
	}

	class GetPhonebookHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			// Runs on this handler's thread; xmppCallback only packages the packet and posts it
			// here.
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			// Each returned contact is saved as a struid/phone/cuid row, which later lets
			// onQueryComplete mark device contacts that have an account.
			if (iqPacket.isSucceed()) {
				PhoneBookListPacket ListPacket = new PhoneBookListPacket();
				ListPacket = (PhoneBookListPacket) bundle
						.getSerializable("data");

				List<UserContact> phoneList = ListPacket
						.getUserContactDiscount();
				if (phoneList.size() != 0) {
					for (int i = 0; i < phoneList.size(); i++) {
						userContact = phoneList.get(i);

						userPhoneBookDBHelper.sava(struid, SystemUtil
								.isStrNull(userContact.getPhone()),
								SystemUtil
										.isStrNull(userContact.getCuid()));
					}
				}
				// Fewer than 20 rows, including none, means the last page, so the device query
				// starts; a full page asks for the next 20, for example rows 20 to 39 after 0 to
				// 19.
				if (phoneList.size() < 20) {
					type();
				} else {
					startRow = startRow + 20;
					endRow = endRow + 20;

					getContact();
				}
			} else {
				type();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			// Wraps the packet in a Bundle under "data" and posts it to this handler, which moves
			// the work off the callback's thread.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}

	public void type() {
		// 得到手机通讯录联系人信息
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");

		// The column order fixes the cursor indexes read in onQueryComplete; results are ordered
		// by sort_key with localized collation so letters group together for the index.
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,// 取得contact的id,用于查询email
				// 和im

				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 取得联系人名字

				ContactsContract.CommonDataKinds.Phone.NUMBER, // 取得电话号码

				"sort_key"// 获取排序键

		};

		// 查询联系人数据

		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Every branch runs whatever resultCode the SMS app returns, so the XMPP send follows even
		// a cancelled SMS.
		switch (requestCode) {
		case INTENT_REQUEST_SENDSMS://点击推荐vip前的短信触发发送
			// Blocks further send taps until SendResResult's callback clears the flag.
			isdeliveclick = true;
			SendResResult sendResResult = new SendResResult();
			sendXMPPClientMessage(sendResResult);
			break;
		case INTENT_REQUEST_SENDSMS_PRIZE://点击抽奖时的发送短信成功后触发
			PriseHandler priseHandler = new PriseHandler();
			sendXMPPClientMessage(priseHandler);
			break;
		case INTENT_REQUEST_SENDSMS_RECAMAND://点击推荐后的触发
			UserRecommendHandler userRecommendHandler = new UserRecommendHandler();
			sendXMPPClientMessage(userRecommendHandler);
			break;
		default:
			break;
		}
		// Calls the superclass after the request-code handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 推荐结果处理
	 */
	class UserRecommendHandler extends Handler implements
			XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// "result" is set in xmppCallback to "error" when the packet carries an error and to
			// "succeed" otherwise.
			String result = bundle.getString("result");
			if (proDialog != null) {
				proDialog.dismiss();
			}
			if (result.equals("error")) {
				Toast.makeText(UserPhoneBookActivity.this,
						getString(R.string.recommend_fail), Toast.LENGTH_LONG)
						.show();
			} else {
				// On success the toast and share prompt appear only when the recipient has an
				// account.
				if (!"0".equals(contactCuid)) {
					Toast.makeText(UserPhoneBookActivity.this,
							getString(R.string.opeartion_recomend_success),
							Toast.LENGTH_LONG).show();
					shareHandler = ShareHandler.getInstance(
							UserPhoneBookActivity.this, bundle, 1);
				}

			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();

			data.putSerializable("data", (Serializable) packet);
			// Only the packet's error field decides the result here, unlike the two handlers
			// below, which also look for "error" in the XML text.
			if (packet.getError() == null) {
				data.putString("result", "succeed");
			} else {
				data.putString("result", "error");
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}

	/** 推荐成功后操作 **/
	class SendResResult extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (proDialog != null) {
				proDialog.dismiss();
			}
			// Failure only shows a toast; the local VIP, recommendation and navigation steps below
			// run only on success.
			if (bundle.getString("result").equals("error")) {
				Toast.makeText(UserPhoneBookActivity.this,
						getString(R.string.discount_deliver_fail),
						Toast.LENGTH_LONG).show();
			} else {

				// Marks the offer for upid as cancelled locally, then removes the matching
				// recommendation both on the server and locally through deleteFriend.
				MyVipDBHelper myVipDBHelper = new MyVipDBHelper(
						UserPhoneBookActivity.this, "uservipDBHelper", null,
						DWConstants.SQLLite_VERSION);
				myVipDBHelper.cancel(upid);// 更新状态
				// 如果是发送好友成功后，将好友的数据也从推荐好友数据库中删除
				deleteFriend();

				shareHandler = ShareHandler.getInstance(
						UserPhoneBookActivity.this, bundle, 1);
				// 推荐成功后回到推荐好友界面，非推荐好友成功后，回到我的VIP界面
				Intent intent = new Intent();

				// Reads extras, so this relies on the activity having been started with extras;
				// when SystemUtil.isNullJudge accepts the "isrecommend" extra it returns to the
				// recommendation screen, otherwise to the VIP screen.
				if (SystemUtil.isNullJudge(extras.getString("isrecommend"))) {

					intent.putExtra("isRommend", "isRommend");
					intent.setClass(UserPhoneBookActivity.this,
							FriendRecommendActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Toast.makeText(UserPhoneBookActivity.this,
							getString(R.string.opeartion_recomend_success),
							Toast.LENGTH_LONG).show();
				} else {
					intent.setClass(UserPhoneBookActivity.this,
							MyVipActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Toast.makeText(UserPhoneBookActivity.this,
							getString(R.string.discount_deliver_success),
							Toast.LENGTH_LONG).show();

				}
				// Cleared again before navigating so a returning screen accepts taps normally.
				isdeliveclick = false;
				startActivity(intent);
			}

		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();

			data.putSerializable("data", (Serializable) packet);
			// A packet counts as failed when it has an error or its XML contains the text "error"
			// anywhere; the flag is cleared in both outcomes so the send paths reopen.
			if (packet.getError() == null
					&& packet.toXML().indexOf("error") == -1) {
				data.putString("result", "succeed");
				isdeliveclick = false;
			} else {
				data.putString("result", "error");
				isdeliveclick = false;
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}

	/**
	 * 抽奖转送结果处理
	 */
	class PriseHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (proDialog != null) {
				proDialog.dismiss();
			}
			// Only a successful reply touches local data or closes the screen.
			if (bundle.getString("result").equals("error")) {
				Toast.makeText(UserPhoneBookActivity.this,
						getString(R.string.discount_deliver_fail),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(UserPhoneBookActivity.this,
						getString(R.string.discount_deliver_success),
						Toast.LENGTH_LONG).show();

				// Removes the prize row for the current user name and upid, then offers sharing,
				// removes any recommendation, and finishes the activity.
				UserPrizeDBHelper userPrizeDBHelper = new UserPrizeDBHelper(
						getApplicationContext(), "userPrizeDBHelper", null,
						DWConstants.SQLLite_VERSION);
				userPrizeDBHelper.deleteByupid(
						currentUserDBHelper.getCurrentUserName(), upid);

				shareHandler = ShareHandler.getInstance(
						UserPhoneBookActivity.this, bundle, 1);

				deleteFriend();

				finish();

			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			// Uses the same error test as SendResResult: an error field or "error" anywhere in the
			// XML.
			if ((packet.getError() == null)
					&& packet.toXML().indexOf("error") == -1) {
				data.putString("result", "succeed");

			} else {
				data.putString("result", "error");
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}

	// GET OPEN FIRE UID
	/**
	 * 获取用户资料
	 */
	class GetUserUidHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			UserProfilePacket userProfilePacket = (UserProfilePacket) bundle
					.getSerializable("data");

			// Its xmppCallback forwards only UserProfilePacket instances, so this cast matches
			// what reaches it.
			User user = userProfilePacket.getUser();

			// The name is kept in a field because the dialog texts and the check-in screen read it
			// later.
			username = user.getUsername();

			// 获取openfire user Roster列表HANDLER数据
			RosterInfoHandler callbackHandler = new RosterInfoHandler();
			// A second lookup by username with RosterInfoHandler; that handler stores the profile
			// and opens the check-in screen when the vCard arrives.
			UserProfileXMPPClient m_userProfileXMPPClient = new UserProfileXMPPClient(
					username, callbackHandler, 0);
			if (!m_userProfileXMPPClient.handle(getApplicationContext())) {
				// OPEN FIRE 服务不可用时提示错误
				Toast.makeText(UserPhoneBookActivity.this,
						getString(R.string.internet_error), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {

			// Any other packet type is dropped, so handleMessage sees only profiles.
			if (packet instanceof UserProfilePacket) {
				Message msg = new Message();
				Bundle data = new Bundle();

				data.putSerializable("data", (Serializable) packet);

				msg.setData(data);
				sendMessage(msg);
			}
		}
	}

	/**
	 * 保存好友资料及头像，并跳转到签到界面
	 */
	class RosterInfoHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			UserProfilePacket userProfilePacket = (UserProfilePacket) bundle
					.getSerializable("data");

			// Profile packets reach here through the message queue and are saved to the local
			// roster table.
			user = userProfilePacket.getUser();

			// The user is also kept in the user field.
			rosterDBHelper.save(user);

		}

		@Override
		public void xmppCallback(Packet packet) {

			if (packet instanceof UserProfilePacket) {
				Message msg = new Message();
				Bundle data = new Bundle();

				data.putSerializable("data", (Serializable) packet);

				msg.setData(data);
				sendMessage(msg);
			} else if (packet instanceof VCardPacket) {

				// The vCard branch runs directly in xmppCallback instead of through handleMessage;
				// an image is stored only when the vCard has one.
				VCardPacket vcard = (VCardPacket) packet;

				String image = vcard.getImage_base64();

				if (image != null) {

					rosterDBHelper.setRosterImgage(image);

				}

				// 拿到profile信息后，才跳转到 UserCheckinsActivity Actvitiy
				Intent intent = new Intent();
				// The check-in screen opens only after the vCard arrives, carrying the uid from
				// the tap and the username from the first lookup.
				intent.setClass(UserPhoneBookActivity.this,
						UserCheckinsActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("username", username);

				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				UserPhoneBookActivity.this.startActivity(intent);
			}
		}
	}
}
