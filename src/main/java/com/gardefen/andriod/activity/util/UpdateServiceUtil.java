/*
 * Builds a version query carrying the installed versionName and sends it with an XMPPClient on a
 * new thread. The reply is handled in a callback registered under the packet ID. The callback
 * takes the last Version in the reply, copies a non-empty game switch into DWConstants and sends
 * what 0 to handler. When isNewer finds the server's name ahead of the installed one, it posts
 * showUpdateDialog to the main looper. isNewer and toInt do the part-by-part numeric comparison of
 * the two names.
 */
package com.gardefen.andriod.activity.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cyraria.openfire.model.Version;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.IQPacket;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.packet.VersionPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

import java.util.List;

/**
 * 版本检查
 * Asks the server for the current release (dw:system:version). The answer sets the AR game switch
 * DWConstants.GAME_OPEN and then wakes the caller's handler (when one was given); a release newer
 * than the installed one is offered in a dialog whose confirm opens its download address.
 */
public class UpdateServiceUtil {

	private Context context;
	private Handler handler;
	// Created on the caller's (UI) thread, where the dialog has to be shown.
	private Handler uiHandler;

	public UpdateServiceUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// This handler is bound to the main looper, so the dialog is always built on the main
		// thread, whichever thread delivers the reply.
		this.uiHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 检查更新; the request is sent on its own thread.
	 */
	public void updata() {
		// Read once and captured, so the same name is both sent in the query and compared against
		// the server's answer.
		final String current = getVersionName();
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		iq.setChildElementXML("<query xmlns=\"dw:system:version\"><versionName>" + current + "</versionName></query>");
		final XMPPClient client = new XMPPClient();
		// Registered under the packet ID before the packet is queued, so the reply to this IQ is
		// routed to this callback.
		client.addCallbackHandler(iq.getPacketID(), new XMPPCallbackInterface() {
			@Override
			public void xmppCallback(Packet packet) {
				// Any other packet type, or an error reply, ends here: GAME_OPEN stays as it was
				// and handler is not woken.
				if (!(packet instanceof VersionPacket) || packet.getError() != null) {
					return;
				}
				List<Version> versions = ((VersionPacket) packet).getVersionList();
				if (versions == null || versions.isEmpty()) {
					return;
				}
				// Only the last entry of the list is used; earlier entries are ignored.
				final Version version = versions.get(versions.size() - 1);
				// A missing or empty gameOpen leaves the current GAME_OPEN value unchanged.
				if (version.getGameOpen() != null && !"".equals(version.getGameOpen())) {
					DWConstants.GAME_OPEN = version.getGameOpen();
				}
				if (handler != null) {
					// Sent whether or not an update is offered.
					handler.sendEmptyMessage(0);
				}
				if (isNewer(version.getVersionName(), current)) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							showUpdateDialog(version);
						}
					});
				}
			}
		});
		client.addPacket(iq);
		new Thread() {
			@Override
			public void run() {
				// handle runs the network exchange, so it is kept off the calling thread.
				client.handle(context);
			}
		}.start();
	}

	private void showUpdateDialog(final Version version) {
		try {
			Dialog_Common.Builder builder = new Dialog_Common.Builder(context);
			builder.setIcon(R.drawable.dialog_icon);
			builder.setPromote(context.getString(R.string.title));
			String message = "发现新版本 " + version.getVersionName() + ", 是否更新?";
			if (version.getDescription() != null && !"".equals(version.getDescription())) {
				message = message + "\n" + version.getDescription();
			}
			builder.setMessage(message);
			builder.setFirstButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Without a URL, the confirm button only closes the dialog.
					if (version.getUrl() != null && !"".equals(version.getUrl())) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl()));
						// Needed because context need not be an Activity, and starting an activity
						// from a non-activity context requires a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});
			builder.setSecondButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} catch (Exception e) {
			// A failure while building or showing the dialog is logged, and no update is offered.
			SystemUtil.Log(e);
		}
	}

	private String getVersionName() {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (name != null) {
				return name;
			}
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
		// An empty name makes isNewer return false, so no dialog appears when the version cannot
		// be read.
		return "";
	}

	/**
	 * Compares dotted numbers part by part, so "2.10" is newer than "2.9".
	 */
	private static boolean isNewer(String server, String current) {
		// Without an installed version name (none in the manifest) nothing is offered.
		if (server == null || "".equals(server.trim()) || "".equals(current.trim())) {
			return false;
		}
		String[] s = server.trim().split("\\.");
		String[] c = current.trim().split("\\.");
		// Parts missing on the shorter side count as 0. For "2.10" against "2.9", the first parts
		// are equal (2 and 2), then 10 > 9 gives true. For "1.2" against "1.2.0", no part differs,
		// so the result is false.
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			int a = i < s.length ? toInt(s[i]) : 0;
			int b = i < c.length ? toInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// A part that is not a plain integer counts as 0, so "1.2b" splits into 1 and "2b" and
			// compares as 1.0.
			return 0;
		}
	}
}
