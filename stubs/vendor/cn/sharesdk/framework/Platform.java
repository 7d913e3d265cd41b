/*
 * Stand-in for ShareSDK's Platform (vendor SDK, not served by any registry): one sign-in and share
 * platform; sign-in and share services are not rebuilt. authorize() completes with the account
 * named by the system property stub.sharesdk.account.NAME (NAME being the platform's name, e.g.
 * stub.sharesdk.account.SinaWeibo; the nickname from stub.sharesdk.nickname.NAME, else the
 * account) and cancels when none is named. share() records the parameters in ShareSDK.shared and
 * reports the share done. The listener is called on the caller's thread.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	/** The action code of a sign-in in the listener's callbacks. */
	public static final int ACTION_AUTHORIZING = 1;
	/** The action code of a share in the listener's callbacks. */
	public static final int ACTION_SHARE = 2;

	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		db = new PlatformDb(context.getApplicationContext(), getName());
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** True once an account has signed in and not been removed. */
	public boolean isValid() {
		return db.getToken() != null;
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void authorize() {
		String account = System.getProperty("stub.sharesdk.account." + getName());
		if (account == null || account.length() == 0) {
			if (listener != null) {
				listener.onCancel(this, ACTION_AUTHORIZING);
			}
			return;
		}
		String nickname = System.getProperty("stub.sharesdk.nickname." + getName(), account);
		// ShareSDK's authorize signs in through the platform itself; here no sign-in takes place,
		// and the token saved is just the name, "-token-" and the account joined, e.g.
		// QZone-token-acct1 for account acct1.
		db.putAccount(account, getName() + "-token-" + account, nickname);
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", account);
			res.put("nickname", nickname);
			listener.onComplete(this, ACTION_AUTHORIZING, res);
		}
	}

	/** Records the share in ShareSDK.shared and reports it done to the listener. */
	public void share(ShareParams params) {
		ShareSDK.shared.add(params);
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("platform", getName());
			res.put("text", params.text);
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}

	/**
	 * What a share sends. Each platform has its own subclass, so a recorded share's class tells
	 * the platform it went to.
	 */
	public static class ShareParams {
		public String text;
		public String title;
		public String titleUrl;
		public String url;
		public String comment;
		public String imagePath;
		public String imageUrl;
		public String site;
		public String siteUrl;
	}
}
