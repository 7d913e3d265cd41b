/*
 * Stand-in for the WeChat SDK's WXWebpageObject (vendor SDK, not served by any registry): a web
 * page link's content.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject(String url) {
		webpageUrl = url;
	}
}
