/*
 * Stand-in for the WeChat SDK's WXTextObject (vendor SDK, not served by any registry): a text
 * message's content.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
