/*
 * Stand-in for ShareSDK's PlatformActionListener (vendor SDK, not served by any registry): told
 * how a platform's sign-in or share ended, with the platform it concerned.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
