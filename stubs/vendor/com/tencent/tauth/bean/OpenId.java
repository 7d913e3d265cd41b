/*
 * Stand-in for the QQ open API's OpenId (vendor SDK, not served by any registry): the id of the
 * signed-in QQ account.
 */
package com.tencent.tauth.bean;

public class OpenId {

	private final String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
