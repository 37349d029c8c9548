/*
 * Reads the advertising id and limit-tracking flag by binding to Google Play services and speaking
 * its binder protocol directly. The connection callback drops the binder into a one-slot queue and
 * the caller waits for it, then makes two transactions and always unbinds. Each transaction's
 * reply Parcel is handed back and recycled by getAdvertisingIdInfo.
 */
package com.android.m6.guestlogin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asks Google Play services' advertising-id service through a bound service. Throws where there is
 * no such service, and on the main thread.
 */
public class AdvertisingIdClient {

	private static final String GMS = "com.google.android.gms";
	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	public static class AdInfo {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		AdInfo(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// The binder arrives through onServiceConnected on the main thread, so waiting for it on
		// that thread would never end.
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IllegalStateException("Cannot be called from the main thread");
		// Throws NameNotFoundException when Google Play services isn't installed, before any bind
		// is attempted.
		context.getPackageManager().getPackageInfo(GMS, 0);

		// Capacity 1: offer drops any binder beyond the first instead of blocking the callback.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				binders.offer(service);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage(GMS);
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
			throw new IOException("Google Play services connection failed");
		try {
			// Waits up to 10 seconds for the connection; null means it never came.
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null)
				throw new IOException("Google Play services did not answer");
			// The first transaction returns the id string; the next, sent with an extra int of 1,
			// returns the flag as an int, where any non-zero value means true.
			Parcel id = call(binder, IBinder.FIRST_CALL_TRANSACTION, false);
			Parcel limit = call(binder, IBinder.FIRST_CALL_TRANSACTION + 1, true);
			AdInfo info = new AdInfo(id.readString(), limit.readInt() != 0);
			id.recycle();
			limit.recycle();
			return info;
		} finally {
			// Runs whenever bindService succeeded, whether the wait timed out or a transaction
			// threw.
			context.unbindService(connection);
		}
	}

	private static Parcel call(IBinder binder, int code, boolean withArgument) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			if (withArgument)
				data.writeInt(1);
			binder.transact(code, data, reply, 0);
			// Rethrows an exception the service wrote into its reply, before the caller reads any
			// value.
			reply.readException();
			return reply;
		} finally {
			// Only the request Parcel is recycled here; the reply stays live for the caller.
			data.recycle();
		}
	}
}
