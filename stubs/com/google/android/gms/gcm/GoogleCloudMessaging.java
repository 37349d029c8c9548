/*
 * Stand-in for Google Cloud Messaging (Google Play services is not served): register answers a
 * registration id made from the app and the sender, the same one each time.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0)
			throw new IOException("INVALID_SENDER");
		// Only the first sender id counts; Google's register sends every id it gets.
		String app = context.getPackageName() + ":" + senderIds[0];
		return UUID.nameUUIDFromBytes(app.getBytes("UTF-8")).toString();
	}
}
