/*
 * Stand-in for the WeChat SDK's SendMessageToWX (vendor SDK, not served by any registry): the
 * request that shares a message to a chat or the timeline, and its answer.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	private static final int TYPE_SEND_MESSAGE = 2;

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE_SEND_MESSAGE;
		}
	}

	public static class Resp extends BaseResp {
	}
}
