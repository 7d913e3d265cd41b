/*
 * Stand-in for ShareSDK's one-key share panel as the app's copy has it (vendor SDK, not served by
 * any registry): no panel is drawn. show() shares to the platform set by setPlatform, else to the
 * one the system property stub.sharesdk.platform names (SinaWeibo, QZone, Wechat,
 * WechatMoments); when that names the custom tile's label instead, the tile's listener is clicked;
 * when nothing is named the panel is closed unused, reported as a cancel. A share is recorded
 * (ShareSDK.shared) and its result goes, as the app's copy sends it, through the app's
 * com.talvedex.api.OneKeyShareCallback to the handler given at construction (what 0 done with
 * arg1 the platform it went to, 1 failed, 2 cancelled).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talvedex.api.OneKeyShareCallback;

public class OnekeyShare {

	private final Handler handler;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;
	private String customerLogoLabel;
	private View.OnClickListener customerLogoListener;

	public OnekeyShare(Handler handler) {
		this.handler = handler;
	}

	/**
	 * ShareSDK's panel shows a notification with this icon and title while a share is sent; here
	 * both are ignored.
	 */
	public void setNotification(int icon, String title) {
	}

	/**
	 * The real panel gives this address to email and SMS shares; here it is dropped.
	 */
	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * True makes the real panel skip its edit page; ignored here, as no page is shown.
	 */
	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * The real panel then shows its edit page as a dialog; here nothing is shown.
	 */
	public void setDialogMode() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLogoLabel = label;
		customerLogoListener = listener;
	}

	public void show(Context context) {
		String name = platform != null ? platform : System.getProperty("stub.sharesdk.platform");
		if (name == null || name.length() == 0) {
			handler.sendEmptyMessage(2);
			return;
		}
		if (name.equals(customerLogoLabel) && customerLogoListener != null) {
			customerLogoListener.onClick(new View(context));
			return;
		}
		Platform plat = ShareSDK.getPlatform(context, name);
		if (plat == null) {
			handler.sendEmptyMessage(1);
			return;
		}
		Platform.ShareParams params = newShareParams(name);
		params.text = text;
		params.title = title;
		params.titleUrl = titleUrl;
		params.url = url;
		params.comment = comment;
		params.imagePath = imagePath;
		params.imageUrl = imageUrl;
		params.site = site;
		params.siteUrl = siteUrl;
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}
		plat.setPlatformActionListener(new OneKeyShareCallback(handler));
		plat.share(params);
	}

	/** Closes the panel; the stand-in has none open. */
	public void finish() {
	}

	private static Platform.ShareParams newShareParams(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo.ShareParams();
		} else if (QZone.NAME.equals(name)) {
			return new QZone.ShareParams();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat.ShareParams();
		}
		return new WechatMoments.ShareParams();
	}
}
