/*
 * Stand-in for the Zalo SDK's sign-in (a sign-in service, not rebuilt). A sign-in completes at once:
 * the user id comes from the channel and the device, so the same channel on the same device signs in
 * as the same user again; each sign-in gets a new OAuth code.
 */
package com.zing.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.zing.zalo.devicetrackingsdk.AppUserDataCallback;
import com.zing.zalo.zalosdk.core.exception.InitializedException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public enum ZaloSDK {
	Instance;

	private long userId;

	void signIn(Context context, String channel, OAuthCompleteListener listener) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		userId = 100000000L + ((channel + ":" + device).hashCode() & 0x7fffffffL);
		listener.onGetOAuthComplete(userId, UUID.randomUUID().toString(), channel);
	}

	public void authenticate(Activity activity, OAuthCompleteListener listener) {
		signIn(activity, "ZALO", listener);
	}

	public void unauthenticate() throws InitializedException {
		userId = 0;
	}

	/** Sign-in never leaves the app here, so no activity result belongs to it. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void getProfile(Context context, ZaloOpenAPICallback callback) {
		try {
			// Answers at once with a made-up name instead of fetching the profile from Zalo's
			// server.
			callback.onResult(new JSONObject().put("result", new JSONObject().put("name", "Zalo " + userId)));
		} catch (JSONException e) {
		}
	}

	public void submitAppUserData(String uid, String loginChannel, String appUserId, String extra,
			AppUserDataCallback callback) {
		// Always reports success and sends nothing, where Zalo's SDK submits to its server.
		callback.onResult(0, "Success");
	}

	public void submitAppUserData(String uid, String loginChannel, String appUserId, String extra,
			ZaloSDKApiWrapperCallback callback) {
		try {
			callback.onResult(new JSONObject().put("returnCode", 0));
		} catch (JSONException e) {
		}
	}

	public String getVersion() {
		return "stand-in";
	}
}
