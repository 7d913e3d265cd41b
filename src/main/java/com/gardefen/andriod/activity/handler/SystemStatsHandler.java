/*
 * Uploads recorded operation statistics. handleMessage reads every stored record, joins them into
 * one string and sends it from a new thread. xmppCallback clears the stored records when the reply
 * is acceptable. Message contents are ignored: each message triggers a read and a send.
 */
package com.gardefen.andriod.activity.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardefen.andriod.activity.db.helper.SystemStatsOperateDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.model.SystemStatsOperate;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.UserStatsXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;

import org.jivesoftware.smack.packet.Packet;

import java.util.ArrayList;

/**
 * 操作统计上传
 * Any message uploads the stored operation records (more than 20 of them) as one dw:user:stats
 * set: the records' getSystemStr() joined by ";" in <type>. The records are deleted once the
 * server has answered without error. Bound to the main looper, so SystemStatsOperateDBHelper may
 * create it on any thread; the sending runs on its own thread.
 */
public class SystemStatsHandler extends Handler implements XMPPCallbackInterface {

	private Context context;

	public SystemStatsHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		SystemStatsOperateDBHelper helper = new SystemStatsOperateDBHelper(context, "SystemStatsOperateDBHelper", null,
				DWConstants.SQLLite_VERSION);
		ArrayList<SystemStatsOperate> list = new ArrayList<SystemStatsOperate>();
		helper.getData(list);
		// With no records, nothing is sent and no thread starts.
		if (list.isEmpty()) {
			return;
		}
		// Records whose strings are "a", "b" and "c" become "a;b;c"; a single record gets no
		// separator.
		StringBuilder data = new StringBuilder();
		for (SystemStatsOperate operate : list) {
			if (data.length() > 0) {
				data.append(";");
			}
			data.append(operate.getSystemStr());
		}
		final UserStatsXMPPClient client = new UserStatsXMPPClient(data.toString(), this);
		// The send runs off the main looper so it does not block the UI thread.
		new Thread() {
			@Override
			public void run() {
				client.handle(context);
			}
		}.start();
	}

	@Override
	public void xmppCallback(Packet packet) {
		if (packet == null || packet.getError() != null) {
			return;
		}
		// A packet of another type without an error also leads to deletion; an AndroidIQPacket
		// must in addition report success.
		if (packet instanceof AndroidIQPacket && !((AndroidIQPacket) packet).isSucceed()) {
			return;
		}
		try {
			// A failed delete is only logged, which leaves the records to be sent again on the
			// next message.
			new SystemStatsOperateDBHelper(context, "SystemStatsOperateDBHelper", null, DWConstants.SQLLite_VERSION).deleteData();
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
	}
}
