/*
 * Stand-in for the WeChat SDK's WXMediaMessage (vendor SDK, not served by any registry): what a
 * share to WeChat carries.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	/** The content of a message: text, an image or a web page. */
	public interface IMediaObject {
	}
}
