/*
 * Stand-in for AppsFlyer's conversion tracking (an ad service, not rebuilt): logs what it is given
 * under the tag "AppsFlyer".
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";

	public static void setAppsFlyerKey(String key) {
		Log.i(TAG, "key " + key);
	}

	public static void sendTracking(Context context) {
		// Nothing is sent anywhere here, unlike AppsFlyer's SDK, which reports to its servers.
		Log.i(TAG, "tracking " + context.getPackageName());
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i(TAG, "event " + eventName + " " + eventValue);
	}

	public static void setCustomerUserId(String userId) {
		Log.i(TAG, "customer " + userId);
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "event " + eventName + " " + eventValues);
	}
}
