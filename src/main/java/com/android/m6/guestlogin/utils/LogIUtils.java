/*
 * Sends the SDK's fire-and-forget log POSTs and reads two device facts. Every request goes to
 * getURL with the common fields from params, an action name in "do" and the device id. Only the
 * open-app log reads its reply, storing the server's network_check value. The bootstrap and login
 * logs share NO_REPLY, which ignores both outcomes.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class LogIUtils {

	/** Key of the network-check interval in ms, which the open-app reply carries. */
	public static final String INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR = "INTERNAL_CHECK_NETWORK_CONNECTION_POLICY";

	/**
	 * Shared by sendBootStrap and sendLog: both success and failure are dropped.
	 */
	private static final M6_HTTPListener NO_REPLY = new M6_HTTPListener() {
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		}

		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		}
	};

	/**
	 * Reads the application's manifest meta-data; null when it is missing.
	 */
	public static String retrieveKey(Context context, String name) {
		try {
			// A manifest with no meta-data leaves metaData null; the resulting
			// NullPointerException is caught, as is a missing package, and both give null.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(name);
		} catch (Exception e) {
			return null;
		}
	}

	public static void sendLogOpenApp(final Activity activity) {
		M6_HTTPModel.doPost(Constants.getURL(), params(activity, "Logs.openApp"), new M6_HTTPListener() {
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					// Decoded with the platform charset; a null body, non-JSON text or a missing
					// network_check key throws before storeSes, so nothing is stored.
					String policy = new JSONObject(new String(response)).getString("network_check");
					// Stored under INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR, with the value
					// before the key, as in M6_Installation's FileUtils.set call.
					FileUtils.storeSes(activity, policy, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR);
				} catch (Exception e) {
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			}
		});
	}

	public static void sendBootStrap(Activity activity) {
		M6_HTTPModel.doPost(Constants.getURL(), params(activity, "Logs.bootstrap"), NO_REPLY);
	}

	public static void sendLog(String userID, String type, Activity activity) {
		RequestParams params = params(activity, "Logs.login");
		// Added on top of the common fields, so the login log carries do=Logs.login, os, package,
		// device_id, userID and type.
		params.put("userID", userID);
		params.put("type", type);
		M6_HTTPModel.doPost(Constants.getURL(), params, NO_REPLY);
	}

	private static RequestParams params(Activity activity, String action) {
		RequestParams params = new RequestParams();
		params.put("do", action);
		params.put("os", "android");
		params.put("package", activity.getPackageName());
		// Recomputed on each request by DevicesIDUtils, and it is the same each time on one
		// device.
		params.put("device_id", DevicesIDUtils.getUniquePsuedoID(activity));
		return params;
	}

	/**
	 * Tells the player when there is no connection.
	 */
	public static void checkNetWork(Activity activity) {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, so both no network and a
		// network not yet connected show the toast; callers get nothing back.
		if (info == null || !info.isConnected())
			Toast.makeText(activity, "Lỗi kết nối mạng. Vui lòng kiểm tra lại kết nối Wifi/3g", Toast.LENGTH_LONG).show();
	}
}
