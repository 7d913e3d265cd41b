/*
 * Holds the activity it was made with and answers the plug-in check through SystemUtil; it does
 * nothing else.
 */
package com.gardefen.andriod.alipay;

import android.app.Activity;

import com.gardefen.andriod.util.SystemUtil;

/**
 * 检测安全支付服务: whether the Alipay secure-pay plug-in (package com.alipay.android.app) is
 * installed on the device. The plug-in is Alipay's own app; it is not shipped or installed from
 * here.
 */
public class MobileSecurePayHelper {

	private Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		this.mContext = context;
	}

	/**
	 * @return true when the secure-pay plug-in is installed
	 */
	public boolean detectMobile_sp() {
		// Delegates to SystemUtil.isMobile_spExist with the stored activity.
		return SystemUtil.isMobile_spExist(mContext);
	}
}
