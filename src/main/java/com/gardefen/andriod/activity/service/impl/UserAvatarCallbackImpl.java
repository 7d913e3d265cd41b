/*
 * Turns a vCard reply into a cached avatar file and a Drawable for the screen that asked. The
 * photo is decoded from Base64 and written to the cache directory before PicUtil reads it back as
 * the Drawable. Every outcome, failures included, ends in exactly one message to the handler.
 */
package com.gardefen.andriod.activity.service.impl;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.BASE64Decoder;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.xmpp.packet.VCardPacket;

import org.jivesoftware.smack.packet.Packet;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 获取用户头像的回调
 * Writes the vCard photo to <cacheDir>/<username>_avatar.jpg and hands the handler message 1 with
 * the picture as a Drawable, or with null when the user has no photo or the request failed.
 */
public class UserAvatarCallbackImpl implements XMPPCallbackInterface {

	private String username;
	private Handler handler;
	private String cacheDir;

	public UserAvatarCallbackImpl(String username, Handler handler, String cacheDir) {
		this.username = username;
		this.handler = handler;
		this.cacheDir = cacheDir;
	}

	@Override
	public void xmppCallback(Packet packet) {
		Drawable drawable = null;
		try {
			// Error replies and non-vCard packets skip the file step, so the message carries null.
			if (packet instanceof VCardPacket && packet.getError() == null && ((VCardPacket) packet).isSucceed()) {
				String base64 = ((VCardPacket) packet).getImage_base64();
				if (base64 != null && !"".equals(base64)) {
					byte[] data = new BASE64Decoder().decodeBuffer(base64);
					File dir = new File(cacheDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(dir, username + "_avatar.jpg");
					// The finally closes the stream even when write fails; the exception then
					// reaches the outer catch.
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(data);
					} finally {
						out.close();
					}
					drawable = PicUtil.decodeDrawableFile(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent even after an exception, so the screen always hears back once.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1, drawable));
		}
	}
}
