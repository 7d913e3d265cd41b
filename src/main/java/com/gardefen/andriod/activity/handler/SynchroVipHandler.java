/*
 * Uploads the user's locally added membership cards one at a time over XMPP. upload() fills the
 * pending queue. next() takes cards off it until a send starts. handleMessage, reached through
 * xmppCallback, records that reply and calls next() again, so only one card is in flight at a
 * time. The queue and currentImageSrc are the state these steps share.
 */
package com.gardefen.andriod.activity.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyraria.openfire.model.UserUploadVip;
import com.gardefen.andriod.activity.db.helper.AddMyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.UserUploadVipXMPPClient;
import com.gardefen.andriod.xmpp.packet.UserUploadVipListPacket;

import org.jivesoftware.smack.packet.Packet;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 同步自己添加的会员卡
 * upload() sends the current user's self-added cards that have no upvid yet (SaveUserUploadVip,
 * with the front and back pictures in Base64), one at a time, while DWConstantVariable.isUpLoadVip
 * is true. The upvid of each reply is stored on its card (AddMyVipDBHelper.updateByUpvid), and the
 * server's pictures replace the local ones (updateImageSrc), so an edit can send them back. Must be
 * created on a thread with a Looper.
 */
public class SynchroVipHandler extends Handler implements XMPPCallbackInterface {

	private Context context;
	private AddMyVipDBHelper addMyVipDBHelper;
	/**
	 * Queue of cards still to send; upload refills it and next consumes it from the front.
	 */
	private final ArrayList<WeakHashMap<String, Object>> pending = new ArrayList<WeakHashMap<String, Object>>();
	/**
	 * Front picture path of the card in flight; both AddMyVipDBHelper updates receive it when the
	 * reply arrives, so it has to stay set until then.
	 */
	private String currentImageSrc;
	private int uid;

	public SynchroVipHandler(Context context) {
		super();
		this.context = context;
		addMyVipDBHelper = new AddMyVipDBHelper(context, "addMyVipDBHelper", null, DWConstants.SQLLite_VERSION);
	}

	/**
	 * 上传
	 */
	public void upload() {
		CurrentUserDBHelper currentUserDBHelper = new CurrentUserDBHelper(context, "currentUserDBHelper", null,
				DWConstants.SQLLite_VERSION);
		uid = currentUserDBHelper.getCurrentUid();
		ArrayList<WeakHashMap<String, Object>> all = new ArrayList<WeakHashMap<String, Object>>();
		addMyVipDBHelper.loadAll(all, currentUserDBHelper.getCurrentUserName(), "", "");
		// Clearing drops any cards left over from an earlier run before the new list is built.
		pending.clear();
		for (WeakHashMap<String, Object> map : all) {
			String upvid = SystemUtil.isStrNull(map.get("upvid"));
			// A card with an upvid other than "" or "0" was already uploaded and is skipped.
			if ("".equals(upvid) || "0".equals(upvid)) {
				pending.add(map);
			}
		}
		DWConstantVariable.isUpLoadVip = true;
		next();
	}

	private void next() {
		while (!pending.isEmpty()) {
			WeakHashMap<String, Object> map = pending.remove(0);
			currentImageSrc = SystemUtil.isStrNull(map.get("vipimagesrc"));
			UserUploadVip vip = addMyVipDBHelper.stringAtoObjecta(map, uid);
			UserUploadVipXMPPClient client = new UserUploadVipXMPPClient(vip, this, readBase64(currentImageSrc),
					readBase64(SystemUtil.isStrNull(map.get("vipbackimagesrc"))));
			// When handle returns true, the loop stops and waits for handleMessage to call next()
			// again; when it returns false, the loop moves on to the next card at once.
			if (client.handle(context)) {
				return;
			}
		}
		DWConstantVariable.isUpLoadVip = false;
	}

	private static String readBase64(String path) {
		if ("".equals(path)) {
			return "";
		}
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is read into one array sized from its length; read() may return fewer
			// bytes than asked, so the loop keeps going until the array is full or the stream
			// ends.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return SystemUtil.base64Encode(data);
		} catch (Exception e) {
			SystemUtil.Log(e);
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					SystemUtil.Log(e);
				}
			}
		}
	}

	@Override
	public void xmppCallback(Packet packet) {
		Message msg = new Message();
		Bundle data = new Bundle();
		// A packet that is not Serializable is sent as null; handleMessage then skips the updates
		// but still advances the queue.
		data.putSerializable("data", packet instanceof Serializable ? (Serializable) packet : null);
		msg.setData(data);
		// Posting moves the reply from the XMPP callback's thread to this handler's looper thread
		// before any state is touched.
		sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Object packet = msg.getData().getSerializable("data");
		if (packet instanceof UserUploadVipListPacket && ((UserUploadVipListPacket) packet).getError() == null
				&& ((UserUploadVipListPacket) packet).isSucceed()) {
			String upvid = ((UserUploadVipListPacket) packet).getUpvid();
			if (upvid != null && !"".equals(upvid)) {
				addMyVipDBHelper.updateByUpvid(currentImageSrc, upvid);
				addMyVipDBHelper.updateImageSrc(currentImageSrc,
						((UserUploadVipListPacket) packet).getUploadVipList().get(0));
			}
		}
		// next() also runs after a failure, so one rejected card does not stop the rest.
		next();
	}
}
