/*
 * Every request class shares one static connection and two static maps keyed by packet ID: one
 * from ID to callback and one from ID to timeout task. A subclass constructor builds a packet,
 * takes a fresh ID, registers its callback and queues the packet. The caller then runs handle(),
 * which gets or repairs the connection, logs in when needed and sends, or registerHandle(), which
 * sends on a new connection without logging in. Each sent packet starts a timeout. Whichever of
 * the reply listener or the timeout task first removes the callback from the map is the only one
 * that invokes it, so each callback fires at most once.
 */
package com.gardefen.andriod.xmpp;

import android.content.Context;
import android.content.Intent;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.MessageService;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.XMPPConnections;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * XMPP访问对象基类: 共用一个连接, 按包ID把回复交给回调.
 */
public class XMPPClient {

	// 共用连接, 与XMPPConnections.connection是同一个对象
	public static XMPPConnection connection;

	/**
	 * handle() logs in with these credentials before falling back to the stored user. disconnect()
	 * clears them.
	 */
	public static String currentUserName;

	public static String currentPassword;

	public static int isRestar = 0;

	/**
	 * This resource string is passed to every login().
	 */
	private static final String RESOURCE = "acard_android_chinamobileplat_2.5.1";

	// 包ID -> 回调
	private static final Map<String, XMPPCallbackInterface> callbackMap = new ConcurrentHashMap<String, XMPPCallbackInterface>();

	// 包ID -> 超时任务
	private static final Map<String, TimerTask> timeoutMap = new ConcurrentHashMap<String, TimerTask>();

	/**
	 * Created on the first startTimeout and then reused. As a daemon timer it does not keep the
	 * process alive.
	 */
	private static Timer timeoutTimer;

	/**
	 * Guards SystemUtil.systemInit() so it runs once per process, under getConnection's lock.
	 */
	private static boolean isInit = false;

	// 已安装回复监听的连接
	private static XMPPConnection listenedConnection;

	/**
	 * Set only by handle(Context) with a non-null argument. showService() reads it, so one of
	 * those calls must come first.
	 */
	protected Context context;

	/**
	 * Holds the packets of this one request instance, which subclasses fill in their constructors.
	 */
	private final List<Packet> packetList = new ArrayList<Packet>();

	/**
	 * Subclasses write startRow and maxRow before building their XML, and they stay 0 for requests
	 * that never set them.
	 */
	private int startRow;

	private int maxRow;

	/**
	 * 按包ID分发回复.
	 */
	private static final PacketListener replyListener = new PacketListener() {
		// Removing the callback and the task before calling the callback means a reply that races
		// the timeout is delivered once. A late reply finds no entry and is dropped.
		@Override
		public void processPacket(Packet packet) {
			String id = packet.getPacketID();
			XMPPCallbackInterface callback = callbackMap.remove(id);
			TimerTask task = timeoutMap.remove(id);
			if (task != null) {
				task.cancel();
			}
			if (callback != null) {
				callback.xmppCallback(packet);
			}
		}
	};

	/**
	 * Only packets whose ID still has a pending callback reach the listener. Replies to packets
	 * sent without a handler, or after a timeout, are filtered out.
	 */
	private static final PacketFilter replyFilter = new PacketFilter() {
		@Override
		public boolean accept(Packet packet) {
			String id = packet.getPacketID();
			return id != null && callbackMap.containsKey(id);
		}
	};

	/**
	 * 取得共用连接, 没有或已断开时新建并连接.
	 */
	public static synchronized XMPPConnection getConnection() throws Exception {
		if (!isInit) {
			SystemUtil.systemInit();
			isInit = true;
		}
		// There are at most two passes. The first closes and retries if the stream never reports a
		// login method, and the second returns the connection whatever its state.
		for (int attempt = 0;; attempt++) {
			connection = XMPPConnections.getInstance().getConnection();
			if (connection != listenedConnection) {
				connection.addPacketListener(replyListener, replyFilter);
				listenedConnection = connection;
			}
			// An authenticated connection returns at once. Otherwise it returns once SASL
			// mechanisms appear, or unconditionally on the retry pass.
			if (connection.isAuthenticated() || awaitStreamFeatures(connection) || attempt > 0) {
				return connection;
			}
			// 连接着却没有可用的流(TLS握手被中断): 重新连接一次
			close();
		}
	}

	/**
	 * connect()返回时TLS协商可能还没完成; 等到服务器报出登录方式, 否则随后的login()会退回非SASL登录而没有回应.
	 */
	private static boolean awaitStreamFeatures(XMPPConnection conn) throws InterruptedException {
		// The wait is bounded by Smack's packet reply timeout and polls every 20 ms. It stops
		// early if the connection drops.
		long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
		while (conn.isConnected() && !conn.getSASLAuthentication().hasNonAnonymousAuthentication()
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Rechecks after the loop, so a connection that closed or timed out reports false and
		// getConnection retries once.
		return conn.getSASLAuthentication().hasNonAnonymousAuthentication();
	}

	/**
	 * 断开旧连接, 新建未登录的连接.
	 */
	public static synchronized XMPPConnection getReConnection() throws Exception {
		// Unlike getConnection, this always discards the current connection, even a healthy one,
		// before building a new unauthenticated one.
		close();
		return getConnection();
	}

	/**
	 * 结束会话: 断开连接并忘掉当前用户, 消息服务的定时重登不再登上.
	 */
	public static synchronized void disconnect() {
		currentUserName = null;
		currentPassword = null;
		close();
	}

	private static void close() {
		// Falls back to the XMPPConnections field when this class has not fetched the connection
		// yet, so both references to the same object are released.
		XMPPConnection old = connection != null ? connection : XMPPConnections.connection;
		// Both references are cleared before the background disconnect, so the next getConnection
		// builds a new connection instead of reusing the closing one.
		connection = null;
		XMPPConnections.connection = null;
		if (old != null) {
			// Smack关闭TLS连接时会等读线程, 读线程要等服务器关流; 放到后台, 不卡住调用者(常是UI线程)
			final XMPPConnection closing = old;
			Thread thread = new Thread("XMPPClient-disconnect") {
				@Override
				public void run() {
					try {
						closing.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// As a daemon thread, a stuck disconnect cannot keep the process alive.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * 在线状态包(心跳).
	 */
	public static Packet getPresent() {
		return new Presence(Presence.Type.available);
	}

	protected String getpacketID() {
		// Smack's Packet.nextID() gives a new ID per call. That ID is the key in both static maps.
		return Packet.nextID();
	}

	/**
	 * A null ID or handler registers nothing. Registering the same ID again replaces the earlier
	 * callback.
	 */
	public void addCallbackHandler(String packetID, XMPPCallbackInterface callBackHandler) {
		if (packetID != null && callBackHandler != null) {
			callbackMap.put(packetID, callBackHandler);
		}
	}

	public void addPacket(Packet packet) {
		packetList.add(packet);
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	public int getMaxRow() {
		return maxRow;
	}

	/**
	 * 在共用(已登录)连接上发送包. false表示没有发出.
	 */
	public boolean handle() {
		return handle(context);
	}

	/**
	 * A null context skips both the network check and the fallback to the stored user, and uses
	 * only the static credentials.
	 */
	public boolean handle(Context context) {
		if (context != null) {
			this.context = context;
			if (!SystemUtil.isHaveNet(context)) {
				// Nothing has been sent at this point, so the callbacks are removed rather than
				// left to wait for a reply.
				dropCallbacks();
				return false;
			}
		}
		XMPPConnection conn;
		try {
			conn = getConnection();
		} catch (Exception e) {
			SystemUtil.Log(e);
			dropCallbacks();
			return false;
		}
		if (!conn.isAuthenticated()) {
			String name = currentUserName;
			String pwd = currentPassword;
			// The stored user is read only when the static name is null or empty and a context
			// exists.
			if ((name == null || "".equals(name)) && context != null) {
				CurrentUserDBHelper currentUserDBHelper = new CurrentUserDBHelper(context,
						"currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
				name = currentUserDBHelper.getCurrentUserName();
				pwd = currentUserDBHelper.getCurrentUserPwd();
			}
			// With no user name, login is skipped and the packets are still sent on the
			// unauthenticated connection.
			if (name != null && !"".equals(name)) {
				try {
					conn.login(name, pwd, RESOURCE);
				} catch (Exception e) {
					// 流可能已由dw:user:login认证, 仍然发送
					SystemUtil.Log(e);
				}
			}
		}
		// send() reports false if any packet fails, even when earlier packets of this instance
		// already went out.
		return send(conn);
	}

	/**
	 * 在新建的未登录连接上发送包(注册).
	 */
	public boolean registerHandle() {
		XMPPConnection conn;
		try {
			// Always takes a new, unauthenticated connection, and no login is attempted before
			// sending.
			conn = getReConnection();
		} catch (Exception e) {
			SystemUtil.Log(e);
			dropCallbacks();
			return false;
		}
		return send(conn);
	}

	private boolean send(XMPPConnection conn) {
		try {
			// Each packet is sent and then its timeout is started, so a reply arriving before
			// startTimeout runs has already removed the callback, and no task is scheduled.
			for (Packet packet : packetList) {
				conn.sendPacket(packet);
				startTimeout(packet.getPacketID());
			}
		} catch (Exception e) {
			SystemUtil.Log(e);
			// If the second of three packets throws, the first already has a timeout and keeps its
			// callback. The second and third have none, so dropCallbacks removes their callbacks.
			dropCallbacks();
			return false;
		}
		return true;
	}

	/**
	 * 没有发出的包: 去掉其回调, 已排定超时的包由超时任务处理.
	 */
	private void dropCallbacks() {
		for (Packet packet : packetList) {
			String id = packet.getPacketID();
			// Packets with a scheduled timeout are skipped because the timer will deliver their
			// failure. Removing their callbacks here would also silence any reply that arrives.
			if (id != null && !timeoutMap.containsKey(id)) {
				callbackMap.remove(id);
			}
		}
	}

	/**
	 * 回复超时后回调收到isSucceed()为false的包.
	 */
	private static synchronized void startTimeout(final String packetID) {
		// Returns early when no callback is registered or the reply already consumed it, so no
		// stray timer task is created.
		if (packetID == null || !callbackMap.containsKey(packetID)) {
			return;
		}
		if (timeoutTimer == null) {
			timeoutTimer = new Timer("XMPPClient-timeout", true);
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The task removes its own map entry first, then takes the callback. If the reply
				// listener already took it, nothing is delivered.
				timeoutMap.remove(packetID);
				XMPPCallbackInterface callback = callbackMap.remove(packetID);
				if (callback != null) {
					// The timeout is reported as a new AndroidIQPacket marked not succeeded,
					// rather than as a reply from the server.
					AndroidIQPacket packet = new AndroidIQPacket();
					packet.setSucceed(false);
					callback.xmppCallback(packet);
				}
			}
		};
		// 先排定再登记: 回复可能已经到了, 回复监听取消的只能是已排定的任务
		timeoutTimer.schedule(task, SmackConfiguration.getPacketReplyTimeout());
		timeoutMap.put(packetID, task);
	}

	/**
	 * 启动消息服务.
	 */
	public void showService() {
		// Uses the context stored by handle(Context), which must have run first with a non-null
		// context.
		context.startService(new Intent(context, MessageService.class));
	}
}
