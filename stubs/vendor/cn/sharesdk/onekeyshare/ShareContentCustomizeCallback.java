/*
 * Stand-in for ShareSDK onekeyshare's ShareContentCustomizeCallback (vendor SDK, not served by any
 * registry): lets the app change what is sent to one platform just before the share.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
