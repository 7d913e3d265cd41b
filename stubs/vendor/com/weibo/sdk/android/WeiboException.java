/*
 * Stand-in for the old Sina Weibo SDK's WeiboException (vendor SDK, not served by any registry):
 * an error the service answered. The stand-in raises none.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
