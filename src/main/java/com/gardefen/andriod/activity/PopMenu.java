/*
 * Shows a small popup of up to three action buttons (apply, bind, buy) next to a tapped view, for
 * the record chosen by setVid. showAsDropDown hides the buttons behind a progress bar, places the
 * window and calls getMerchantDetailData. That method reads the Vip from MerchantVipDBHelper or,
 * when nothing is cached, asks VipInfoXMPPClient for it. VipInfoHandler then caches the reply and
 * calls showButton. showButton picks the visible buttons from the Vip and resizes the window.
 * Apply can go through ApplyVipXMPPClient, whose reply ApplyVipHandler turns into local database
 * writes and an empty message 0 to the caller's handler.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.ApplyVipXMPPClient;
import com.gardefen.andriod.xmpp.VipInfoXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.VipInfoPacket;
import com.cyraria.openfire.model.UserVip;
import com.cyraria.openfire.model.Vip;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

public class PopMenu {

	/**
	 * Built in the constructor and rebuilt in showButton if resizing throws.
	 */
	private PopupWindow popupWindow;
	
	
	MerchantVipDBHelper merchantVipDbhelper;
	CurrentUserDBHelper currentUserDBHelper;
	/**
	 * The owner's handler; it only receives empty message 0, after a successful apply.
	 */
	Handler handler;
	/** 定义弹窗按钮 */
	private Button btnapply, btnbind, btnbuy;

	private LinearLayout poplayout;

	private Activity activity;

	/**
	 * Must be set before showAsDropDown. It keys the Vip lookup, the remote request and the show
	 * and binding messages.
	 */
	String vid;
	PopMenuSize pmSize;
	PopMenu popMenu;
	/**
	 * Count of visible buttons; it drives the popup width in showButton.
	 */
	int btncount = 0;
	ProgressBar progessbar;
	int[] xy = new int[2];
	/**
	 * The anchor of the current showing; its background is reset when the popup is dismissed.
	 */
	View btnview = null;
	/**
	 * Null until a lookup succeeds; all three click listeners dereference it.
	 */
	Vip vip;

	public PopMenu(final Activity activity, Handler handler) {
		this.activity = activity;
		merchantVipDbhelper = new MerchantVipDBHelper(activity,
				"merchanstVipDBHelper", null, DWConstants.SQLLite_VERSION);
		this.currentUserDBHelper = new CurrentUserDBHelper(activity,
				"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		View view = LayoutInflater.from(activity).inflate(R.layout.popmenu,
				null);
		this.handler = handler;
		// PopMenuSize reads activity resources in its field initializers, so it must be created
		// after this.activity is assigned.
		this.pmSize = new PopMenuSize();
		popMenu = this;

		btnapply = (Button) view.findViewById(R.id.applybtn);
		btnbind = (Button) view.findViewById(R.id.bindbtn);
		btnbuy = (Button) view.findViewById(R.id.buybtn);
		poplayout = (LinearLayout) view.findViewById(R.id.pop_layout);
		/** 设置按钮监听 */
		btnapply.setOnClickListener(applyclickListener);
		btnbind.setOnClickListener(bindclickListener);
		btnbuy.setOnClickListener(buyclickListener);
		progessbar = (ProgressBar) view.findViewById(R.id.popmenu_progressBar);
		// 设置PopupWindow的宽和高
		popupWindow = new PopupWindow(view, 100, LayoutParams.WRAP_CONTENT);
		// This is the instance that is kept: its width comes from the pop_menu_magine dimension
		// and its height wraps content.
		popupWindow = new PopupWindow(view, activity.getResources()
				.getDimensionPixelSize(R.dimen.pop_menu_magine),
				LayoutParams.WRAP_CONTENT);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (btnview != null) {
					btnview.setBackgroundResource(R.drawable.merchantitem_btn);
				}

			}
		});
		// A non-null background is what lets the outside-touch dismissal set in showPopupWindow
		// take effect.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {

	}

	public void addItems(String[] items) {

	}

	public void addItem(String item) {

	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * The order matters: the anchor is stored first for the dismiss listener, and the buttons are
	 * hidden before the async load reveals the right ones.
	 */
	public void showAsDropDown(View parent) {
		btnview = parent;
		setPossbarShow();
		showPopupWindow(parent);
		getMerchantDetailData();

	}

	public void showPopupWindow(final View parent) {
		// The popup sits above and left of the anchor. For example, an anchor at (300, 500) with
		// offsets 200 and 40 gives (100, 460). Focusable and outside-touchable are set after
		// showing, so they only apply through the final update().
		parent.getLocationOnScreen(xy);
		popupWindow.showAtLocation(
				parent,
				Gravity.LEFT | Gravity.TOP,
				xy[0]
						- (int) activity.getResources().getDimension(
								R.dimen.pop_menu_magineleft),
				xy[1]
						- (int) activity.getResources().getDimension(
								R.dimen.pop_menu_magineright));
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void setPossbarShow() {
		btnapply.setVisibility(View.GONE);
		btnbind.setVisibility(View.GONE);
		btnbuy.setVisibility(View.GONE);
		progessbar.setVisibility(View.VISIBLE);
	}

	/**
	 * On a null vip only a toast appears, and the progress bar stays visible.
	 */
	public void showButton() {
		if (vip == null) {
			Toast.makeText(activity,
					activity.getString(R.string.internet_error),
					Toast.LENGTH_LONG).show();
		} else {

			// vcardtype must contain at least one ':'. A "1" before it enables apply, and a "1"
			// after it enables bind. For example, "1:0" with amount 5 shows buy and apply, so
			// btncount is 2.
			String[] name = vip.getVcardtype().split(":");
			btncount = 0;
			// The null check comes first because amount is unboxed for the comparison.
			if (vip.getAmount()!=null&&vip.getAmount() > 0) {
				btnbuy.setVisibility(View.VISIBLE);
				btncount++;
			} else {
				btnbuy.setVisibility(View.GONE);
			}
			if (name[0].equals("1")) {
				btnapply.setVisibility(View.VISIBLE);
				btncount++;
			} else {
				btnapply.setVisibility(View.GONE);
			}
			if (name[1].equals("1")) {
				btnbind.setVisibility(View.VISIBLE);
				btncount++;
			} else {
				btnbind.setVisibility(View.GONE);
			}

			// Width grows by one step per button. With width 60, step 50 and two buttons, the
			// width is 60 + 2*50 = 160.
			LayoutParams layout = new LayoutParams(pmSize.popMenuWidth + btncount
					* pmSize.popMenuAdd, pmSize.popMenuHeight);
			poplayout.setLayoutParams(layout);

			try {
				popupWindow.update(layout.width, layout.height);
			} catch (Exception e) {
				popupWindow = new PopupWindow(btnview, activity.getResources()
						.getDimensionPixelSize(R.dimen.pop_menu_magine),
						LayoutParams.WRAP_CONTENT);
			}
			progessbar.setVisibility(View.GONE);
		}
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * A non-empty stored show message opens UserVipApplyActivity with the Vip fields. An empty one
	 * applies directly over XMPP and leaves the popup open until the reply.
	 */
	OnClickListener applyclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String showmsgString = merchantVipDbhelper.getShowmsg(vid);
			if (showmsgString.length() != 0) {
				Intent intent = new Intent();
				intent.setClass(activity, UserVipApplyActivity.class);
				intent.putExtra("showmsgString", showmsgString);
				// The vid goes out three ways: as a string, as an int, and as an int under
				// "vidstringbanding".
				intent.putExtra("vidString", SystemUtil.isStrNull(vip.getVid()));
				intent.putExtra("vid", SystemUtil.isIntNull(SystemUtil
						.isStringNull(vip.getVid())));
				intent.putExtra("uid", currentUserDBHelper.getCurrentUid());
				intent.putExtra("vname",
						SystemUtil.isStrNull(vip.getVname()));
				intent.putExtra("aid", SystemUtil.isStrNull(vip.getAid()));
				intent.putExtra("mcid", SystemUtil.isIntNull(SystemUtil
						.isStringNull(vip.getMcid())));
				intent.putExtra("whichVip", "VipBandingActivity");
				intent.putExtra("img",
						SystemUtil.getImageSrc(vip.getImageSrc().toString()));
				intent.putExtra("vidstringbanding",
						SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getVid())));
				popupWindow.dismiss();
				activity.startActivity(intent);
			} else {
				merchantVipDbhelper.loadByimageSrc(SystemUtil.getImageSrc(vip
						.getImageSrc()));
				XMPPCallbackInterface CallBack = new ApplyVipHandler();
				ApplyVipXMPPClient applyVipXMPPClient = new ApplyVipXMPPClient(
						SystemUtil.isIntNull(SystemUtil.isStringNull(vip
								.getVid())), SystemUtil
								.isIntNull(SystemUtil
										.isStringNull(currentUserDBHelper
												.getCurrentUid())), SystemUtil
								.isStrNull(vip.getVname()), SystemUtil
								.isIntNull(SystemUtil.isStringNull(vip.getAid())),
						SystemUtil.isIntNull(SystemUtil.isStringNull(vip
								.getMcid())), "", CallBack, "");
				applyVipXMPPClient.handle();
			}
		}
	};

	/**
	 * Binding never contacts the server; it always opens VipBandingCardActivity with the stored
	 * binding message.
	 */
	OnClickListener bindclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String bingdingMsg = merchantVipDbhelper.getBingdingmsg(vid);
			Intent intent = new Intent();
			intent.setClass(activity, VipBandingCardActivity.class);
			intent.putExtra("bingmsgString", bingdingMsg);
			intent.putExtra("vidString", SystemUtil.isStrNull(vip.getVid()));
			intent.putExtra("vid",
					SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getVid())));
			intent.putExtra("uid", currentUserDBHelper.getCurrentUid());
			intent.putExtra("vname", SystemUtil.isStrNull(vip.getVname()));
			intent.putExtra("aid",
					SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getAid())));
			intent.putExtra("mcid",
					SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getMcid())));
			intent.putExtra("isupload",
					SystemUtil.isIntNull(SystemUtil.isStringNull(vip.getIsUpload())));
			popupWindow.dismiss();
			activity.startActivity(intent);
		}
	};
	/**
	 * Unlike apply and bind, every extra here is passed as a string.
	 */
	OnClickListener buyclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(activity, UserVipAlipayActivity.class);
			intent.putExtra("vname", SystemUtil.isStrNull(vip.getVname()));
			intent.putExtra("vid", SystemUtil.isStrNull(vip.getVid()));
			intent.putExtra("amount", SystemUtil.isStrNull(vip.getAmount()));
			intent.putExtra("uid",
					SystemUtil.isStrNull(Integer.valueOf(currentUserDBHelper.getCurrentUid())));
			popupWindow.dismiss();
			activity.startActivity(intent);
		}
	};

	/**
	 * Splits a "uvid,vnumber" reply. For example, "57,V0012" gives ["57", "V0012"].
	 */
	private String[] getUvid(String uvid) {
		return uvid.split(",");
	}

	/**
	 * Works cache-first: a stored Vip is shown at once, and only a miss triggers the network
	 * request.
	 */
	public void getMerchantDetailData() {

		progessbar.setVisibility(View.VISIBLE);

		vip = merchantVipDbhelper.loadVipByMcid(vid);
		if (vip == null) {
			VipInfoHandler vipInfoHandler = new VipInfoHandler();
			VipInfoXMPPClient vipInfoXMPPClient = new VipInfoXMPPClient(vid,
					vipInfoHandler);
			vipInfoXMPPClient.handle();
		} else {
			showButton();
		}
	}

	/**
	 * xmppCallback wraps the reply packet in a Bundle under "data" and posts it. handleMessage
	 * then runs on the thread that created this Handler, so views can be touched there.
	 */
	class VipInfoHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle
					.getSerializable("data");
			// On failure nothing is updated, so the progress bar keeps spinning.
			if (iqPacket.isSucceed()) {
				VipInfoPacket vipInfoPacket = (VipInfoPacket) bundle
						.getSerializable("data");
				vip = vipInfoPacket.getVip();
				if (vip != null) {
					// The existing row for this vid is deleted first, so save leaves one current
					// copy.
					merchantVipDbhelper.deleteVid(SystemUtil.isStringNull(vip
							.getVid()));
					merchantVipDbhelper.save(vip);
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.get_info_fail),
							Toast.LENGTH_LONG).show();
				}
				// If the popup was closed meanwhile, the Vip stays cached for the next showing. A
				// null vip here produces both the get_info_fail toast and showButton's
				// internet_error toast.
				if (popupWindow.isShowing())
					showButton();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}

	}

	class ApplyVipHandler extends Handler implements XMPPCallbackInterface {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			if (bundle.getBoolean("data")) {
				merchantVipDbhelper.apply("" + vip.getVid());
				String uvid = bundle.getString("uvid");

				UserVip userVip = merchantVipDbhelper
						.stringAtoObjecta(merchantVipDbhelper
								.loadByvid(SystemUtil.isStringNull(vip.getVid())));
				// The reply must be "number,text". ss[0] is parsed as the new uvid and ss[1]
				// becomes the card number. Without a comma, only the generic success toast appears
				// and no MyVipDBHelper row is written.
				if (SystemUtil.isNullJudge(uvid) && -1 != uvid.indexOf(",")) {
					String[] ss = getUvid(uvid);
					userVip.setUvid(Integer.parseInt(ss[0]));
					userVip.setRecStatus("A");
					userVip.setVnumber(ss[1]);
					MyVipDBHelper myVipDBHelper = new MyVipDBHelper(activity,
							"uservipDBHelper", null, DWConstants.SQLLite_VERSION);

					myVipDBHelper.saveVip(userVip, currentUserDBHelper
							.getCurrentUserName(), false);

					// Marks the in-memory Vip as applied.
					vip.setUvid(1);

					Toast.makeText(activity,
							activity.getString(R.string.vipApply_secussful),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.vipApply_secuss),
							Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
				// Sent only after a successful apply, so the owner can refresh.
				handler.sendEmptyMessage(0);
			} else if (bundle.getInt("datacode") == 400) {
				Toast.makeText(activity,
						activity.getString(R.string.applyed_2),
						Toast.LENGTH_SHORT).show();
			} else if (bundle.getInt("datacode") == 407) {
				Toast.makeText(activity,
						activity.getString(R.string.apply_timeout),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.apply_fail),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			// No error sets "data" true; 400 and 302/407 set "datacode"; any other code sets
			// "data" false. A missing boolean reads false and a missing int reads 0, so that last
			// case falls through to apply_fail.
			Message msg = new Message();
			Bundle data = new Bundle();
			// The cast requires every reply to be an AndroidIQPacket; its message carries the
			// "uvid,vnumber" text.
			AndroidIQPacket iq = (AndroidIQPacket) packet;
			String uvid = iq.getMessage();
			data.putString("uvid", uvid);

			XMPPError error = packet.getError();

			if (error == null) {
				data.putBoolean("data", true);
			} else {
				if (error.getCode() == 400) {
					data.putInt("datacode", 400);
				} else if (error.getCode() == 302 || error.getCode() == 407) {
					data.putInt("datacode", 407);
				} else {
					data.putBoolean("data", false);
				}
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}

	/**
	 * This is an inner class, so its initializers read resources through the outer activity at the
	 * moment it is constructed.
	 */
	public class PopMenuSize {
		public int popMenuAdd = activity.getResources()
				.getDimensionPixelSize(R.dimen.pop_menu_magineadd);
		public int popMenuWidth = activity.getResources()
				.getDimensionPixelSize(R.dimen.pop_menu_maginewidth);
		public int popMenuHeight = activity.getResources()
				.getDimensionPixelSize(R.dimen.pop_menu_magineheght);
		public int popMenuY = activity.getResources()
				.getDimensionPixelSize(R.dimen.pop_menu_magine);
	}
}
