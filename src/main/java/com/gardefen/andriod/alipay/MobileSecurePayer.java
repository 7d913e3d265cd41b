/*
 * A payment runs in three steps. First, pay binds the plug-in's service if no binder is held.
 * Next, a worker thread waits on lock until onServiceConnected stores the binder. Then the worker
 * registers mCallback, calls Pay, unregisters and unbinds. The binder calls are hand-built Parcel
 * transactions, so their codes and interface tokens must match the plug-in's interfaces. mbPaying
 * allows only one payment at a time per instance; every path out of the worker clears it and sends
 * exactly one message to the caller's handler.
 */
package com.gardefen.andriod.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 安全支付: hands a signed order to the Alipay secure-pay plug-in (the separately installed app
 * com.alipay.android.app) through its pay service, and sends the plug-in's result string to the
 * caller's handler as message myWhat (obj = "resultStatus={..};memo={..};result={..}"). While
 * paying, the plug-in asks through the callback below to open its own screens on top of the
 * paying activity. Without the plug-in no service binds: pay returns false and no result comes,
 * so nothing is ever counted as paid.
 */
public class MobileSecurePayer {

	private static final String PAY_SERVICE = "com.alipay.android.app.IAlixPay";
	private static final String PAY_CALLBACK = "com.alipay.android.app.IRemoteServiceCallback";
	private static final String PLUGIN_PACKAGE = "com.alipay.android.app";

	/** IAlixPay: String Pay(String), String test(), registerCallback, unregisterCallback. */
	private static final int TRANSACTION_PAY = IBinder.FIRST_CALL_TRANSACTION;
	/**
	 * Codes follow the method order listed above, counted from FIRST_CALL_TRANSACTION; test (+1)
	 * is never called here.
	 */
	private static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 2;
	private static final int TRANSACTION_UNREGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 3;
	/** IRemoteServiceCallback: startActivity(String packageName, String className, int pid, Bundle). */
	private static final int TRANSACTION_START_ACTIVITY = IBinder.FIRST_CALL_TRANSACTION;

	/**
	 * Guards the hand-over of mAlixPay from the connection callback to the waiting worker thread.
	 */
	private final Object lock = new Object();
	private IBinder mAlixPay = null;
	/**
	 * Set on entry to pay and cleared on every exit, so an overlapping call is refused instead of
	 * run.
	 */
	private boolean mbPaying = false;
	private Activity mActivity = null;

	private ServiceConnection mAlixPayConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (lock) {
				mAlixPay = service;
				// Wakes the worker if it is already waiting for the binder.
				lock.notify();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			mAlixPay = null;
		}
	};

	/**
	 * 支付
	 * @param strOrderInfo the signed order from the app's pay server
	 * @param callback receives message myWhat with the plug-in's result string
	 * @param myWhat the message code for the result
	 * @param activity the screen that pays
	 * @return whether the payment was handed to the plug-in
	 */
	public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat,
			final Activity activity) {
		// A call made while another payment runs returns false and leaves that payment alone.
		if (mbPaying) {
			return false;
		}
		mbPaying = true;
		mActivity = activity;
		if (mAlixPay == null) {
			Intent intent = new Intent(PAY_SERVICE);
			// Pins the intent to the plug-in's package, so only that app's service can be bound.
			intent.setPackage(PLUGIN_PACKAGE);
			boolean bound = false;
			try {
				bound = mActivity.getApplicationContext().bindService(intent, mAlixPayConnection,
						Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				bound = false;
			}
			if (!bound) {
				// Cleared here because no worker will run to clear it.
				mbPaying = false;
				return false;
			}
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					synchronized (lock) {
						// The worker waits only when the binder has not arrived yet; if
						// onServiceConnected already ran, the stored binder is used at once.
						if (mAlixPay == null) {
							lock.wait();
						}
					}
					// The callback stays registered for the whole Pay call, so the plug-in can ask
					// for its screens during the payment.
					transactCallback(TRANSACTION_REGISTER_CALLBACK);
					String strRet = payThroughPlugin(strOrderInfo);
					transactCallback(TRANSACTION_UNREGISTER_CALLBACK);
					mActivity.getApplicationContext().unbindService(mAlixPayConnection);
					// Cleared before the message goes out, so the handler may start another
					// payment right away.
					mbPaying = false;
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = strRet;
					callback.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mbPaying = false;
					Message msg = new Message();
					msg.what = myWhat;
					// The exception text goes out under the same what code. It has no result={
					// part, so ResultChecker reports RESULT_INVALID_PARAM for it.
					msg.obj = e.toString();
					callback.sendMessage(msg);
				}
			}
		}).start();
		return true;
	}

	private String payThroughPlugin(String orderInfo) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// Same layout an AIDL proxy writes: the interface token first, then the arguments in
			// order.
			data.writeInterfaceToken(PAY_SERVICE);
			data.writeString(orderInfo);
			mAlixPay.transact(TRANSACTION_PAY, data, reply, 0);
			// Rethrows an exception the plug-in reported before the result string is read.
			reply.readException();
			return reply.readString();
		} finally {
			// Parcels come from a pool and are returned to it on every path.
			reply.recycle();
			data.recycle();
		}
	}

	private void transactCallback(int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(PAY_SERVICE);
			// Register and unregister send the same payload, the callback binder; only the
			// transaction code differs.
			data.writeStrongBinder(mCallback);
			mAlixPay.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * The plug-in's request to show one of its screens over the paying activity.
	 */
	private final Binder mCallback = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Only startActivity is served; any other code falls through to Binder's default
			// handling.
			if (code == TRANSACTION_START_ACTIVITY) {
				// Throws SecurityException when the caller's token is not the callback
				// interface's.
				data.enforceInterface(PAY_CALLBACK);
				String packageName = data.readString();
				String className = data.readString();
				// The pid is read only to move past it, because reads must follow the writer's
				// order.
				data.readInt();
				// A non-zero flag means a Bundle follows in the parcel.
				Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				intent.setClassName(packageName, className);
				mActivity.startActivity(intent);
				// Reports success to the plug-in, matching the readException on its side.
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	};
}
