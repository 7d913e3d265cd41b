/*
 * Runs after an avatar upload and removes the locally cached avatar when the upload did not
 * succeed; a successful reply leaves the file in place.
 */
package com.gardefen.andriod.activity.service.impl;

import android.os.Environment;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;

import org.jivesoftware.smack.packet.Packet;

import java.io.File;

/**
 * 上传头像的回调
 * The new avatar is already cached as <external storage>/<dir>/<username>_avatar.jpg. When the
 * server did not take it (an error reply or no reply), that file is deleted so the avatar is read
 * from the server again next time.
 */
public class UserUploadAvatarCallbackImpl implements XMPPCallbackInterface {

	private String username;
	private String dir;

	public UserUploadAvatarCallbackImpl(String username, String dir) {
		this.username = username;
		this.dir = dir;
	}

	@Override
	public void xmppCallback(Packet packet) {
		// Any packet without an error that is not an AndroidIQPacket counts as success; an
		// AndroidIQPacket must also report isSucceed.
		boolean failed = packet == null || packet.getError() != null
				|| (packet instanceof AndroidIQPacket && !((AndroidIQPacket) packet).isSucceed());
		if (failed) {
			File file = new File(new File(Environment.getExternalStorageDirectory(), dir), username + "_avatar.jpg");
			// No file, nothing to delete.
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
