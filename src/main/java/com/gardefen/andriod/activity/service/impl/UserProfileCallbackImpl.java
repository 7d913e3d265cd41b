/*
 * One instance gets both replies of a profile request and stores each in the current-user table
 * through CurrentUserDBHelper. The two packets are told apart by type, so they may arrive in
 * either order.
 */
package com.gardefen.andriod.activity.service.impl;

import com.cyraria.openfire.model.User;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.xmpp.packet.UserProfilePacket;
import com.gardefen.andriod.xmpp.packet.VCardPacket;

import org.jivesoftware.smack.packet.Packet;

/**
 * 获取个人信息和头像的回调
 * Receives both replies of one request: the profile (dw:user:profile) is written over the stored
 * current user, keeping its password and avatar, and the vCard photo (Base64) becomes the stored
 * avatar. Error replies and timeouts change nothing.
 */
public class UserProfileCallbackImpl implements XMPPCallbackInterface {

	private String username;
	private CurrentUserDBHelper currentUserDBHelper;

	public UserProfileCallbackImpl(String username, CurrentUserDBHelper currentUserDBHelper) {
		this.username = username;
		this.currentUserDBHelper = currentUserDBHelper;
	}

	@Override
	public void xmppCallback(Packet packet) {
		// A missing reply (null) is dropped here before any cast.
		if (packet == null || packet.getError() != null) {
			return;
		}
		try {
			if (packet instanceof UserProfilePacket) {
				UserProfilePacket profile = (UserProfilePacket) packet;
				User user = profile.getUser();
				// A profile is accepted when its username matches, or when either side has no
				// username; e.g. asking for "u1" and getting "u2" stores nothing.
				if (profile.isSucceed() && user != null
						&& (user.getUsername() == null || username == null || username.equals(user.getUsername()))) {
					currentUserDBHelper.updateCurrentUser(user);
				}
			} else if (packet instanceof VCardPacket) {
				VCardPacket vcard = (VCardPacket) packet;
				// An empty or missing photo leaves the stored avatar as it was.
				if (vcard.isSucceed() && vcard.getImage_base64() != null && !"".equals(vcard.getImage_base64())) {
					currentUserDBHelper.setCurrentUserImgage(vcard.getImage_base64());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
