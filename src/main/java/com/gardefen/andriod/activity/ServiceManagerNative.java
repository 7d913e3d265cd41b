/*
 * Server side of a Binder interface identified by the "android.os.IServiceManager" descriptor.
 * asInterface returns the local object when the binder lives in this process and otherwise wraps
 * it in ServiceManagerProxy. onTransact reads the arguments for codes 1 to 4 from the parcel in
 * the same order the caller wrote them, then dispatches to getService, checkService, addService or
 * listServices, which a subclass supplies.
 */
package com.gardefen.andriod.activity;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public abstract class ServiceManagerNative extends Binder implements
		IServiceManager {
	/**
	 * A null binder yields null rather than a proxy.
	 */
	static public IServiceManager asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}

		IServiceManager in = (IServiceManager) obj
				.queryLocalInterface("android.os.IServiceManager");
		if (in != null) {
			return in;
		} else
			return new ServiceManagerProxy(obj);
	}

	public ServiceManagerNative() {
		// Registering the descriptor here lets queryLocalInterface in asInterface return this
		// object directly within the same process.
		attachInterface(this, "android.os.IServiceManager");
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		try {
			switch (code) {
			case 1: {
				// enforceInterface checks that the caller wrote the matching descriptor token
				// before any argument is read.
				data.enforceInterface("android.os.IServiceManager");
				String name = data.readString();
				IBinder service = getService(name);
				reply.writeStrongBinder(service);
			}
				return true;

			case 2:
			{
				
				data.enforceInterface("android.os.IServiceManager");
				String name = data.readString();
				IBinder service = checkService(name);
				reply.writeStrongBinder(service);
				return true;
			}

			case 3: {
				data.enforceInterface("android.os.IServiceManager");
				String name = data.readString();
				IBinder service = data.readStrongBinder();
				// Code 3 registers the received binder under the name and writes nothing to reply.
				addService(name, service);
			}
				return true;

			case 4: {
				data.enforceInterface("android.os.IServiceManager");
				String[] list = listServices();
				reply.writeStringArray(list);
			}
				return true;
			}
		} catch (Exception e) {
			// a failed transaction is reported as not handled
		}

		// Codes outside 1 to 4 reach this line as well and are reported as not handled.
		return false;
	}

	public IBinder asBinder() {
		return this;
	}
}
