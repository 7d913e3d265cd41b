/*
 * Stand-in for the old Sina Weibo SDK's Oauth2AccessToken (vendor SDK, not served by any
 * registry): the token a status is posted with.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private final String token;
	private final String expiresIn;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresIn = expiresIn;
	}
}
