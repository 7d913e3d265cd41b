/*
 * Reads every pending statistics row from the local table and turns each one into a UserStats.
 * Each row is then sent through its own StatisticsXMPPClient, one after another, on a background
 * thread. Each client gets an UploadCallback holding the row's uid and time, and that callback
 * removes the row when the reply counts as a success. The loop stops at the first client whose
 * handle returns false, and the remaining rows are left for a later call.
 */
package com.gardefen.andriod.activity.util;

import android.content.Context;

import com.cyraria.openfire.model.UserStats;
import com.gardefen.andriod.activity.db.helper.StatisticsDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.StatisticsXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;

import org.jivesoftware.smack.packet.Packet;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 在线统计
 * Sends the statistics that could not be sent earlier (kept in StatisticsDBHelper) through
 * StatisticsXMPPClient, on its own thread. A record is deleted once the server has answered it
 * without error; records that fail stay for the next upload.
 */
public class StatisticsUtil {

	private Context context;
	private StatisticsDBHelper statisticsDBHelper;

	public StatisticsUtil(Context context) {
		this.context = context;
		// Each instance opens its own helper on the "statisticsDBHelper" table.
		statisticsDBHelper = new StatisticsDBHelper(context, "statisticsDBHelper", null, DWConstants.SQLLite_VERSION);
	}

	public void UpLoadData() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<WeakHashMap<String, Object>> statList = new ArrayList<WeakHashMap<String, Object>>();
				// loadAll fills the list in place; with an empty table the loop does nothing.
				statisticsDBHelper.loadAll(statList);
				for (WeakHashMap<String, Object> stat : statList) {
					try {
						UserStats userStats = new UserStats();
						// A value that is not a whole number makes Integer.valueOf throw. The
						// catch below logs it and the loop moves on to the next row; the bad row
						// is never sent, so it stays in the table.
						userStats.setUid(Integer.valueOf(SystemUtil.isStrNull(stat.get("uid"))));
						userStats.setType(Integer.valueOf(SystemUtil.isStrNull(stat.get("type"))));
						userStats.setOid(Integer.valueOf(SystemUtil.isStrNull(stat.get("oid"))));
						// count is passed on as text, unlike uid, type and oid, which are parsed
						// to integers.
						userStats.setCount(SystemUtil.isStrNull(stat.get("count")));
						String time = SystemUtil.isStrNull(stat.get("time"));
						StatisticsXMPPClient client = new StatisticsXMPPClient(userStats, time, new UploadCallback(stat));
						// Stopping here, rather than skipping to the next row, leaves this row and
						// every later one untouched in the table.
						if (!client.handle(context)) {
							// 网络不可用, 下次再传
							break;
						}
					} catch (Exception e) {
						SystemUtil.Log(e);
					}
				}
			}
		}.start();
	}

	/**
	 * Deletes its record when the reply carries no error.
	 */
	private class UploadCallback implements XMPPCallbackInterface {
		private final WeakHashMap<String, Object> stat;

		/**
		 * Only uid and time are kept from the row, so delete is called with those two values
		 * alone.
		 */
		UploadCallback(WeakHashMap<String, Object> stat) {
			this.stat = new WeakHashMap<String, Object>();
			this.stat.put("uid", stat.get("uid"));
			this.stat.put("time", stat.get("time"));
		}

		@Override
		public void xmppCallback(Packet packet) {
			if (packet == null || packet.getError() != null) {
				return;
			}
			// An AndroidIQPacket that reports failure also keeps the row; any other reply type
			// without an error counts as success.
			if (packet instanceof AndroidIQPacket && !((AndroidIQPacket) packet).isSucceed()) {
				return;
			}
			statisticsDBHelper.delete(stat);
		}
	}
}
