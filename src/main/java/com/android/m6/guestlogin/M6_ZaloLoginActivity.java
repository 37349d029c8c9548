/*
 * Hosts Zalo's sign-in: onCreate starts ZaloSDK.authenticate, and any screen the SDK opens reports
 * back through onActivityResult, which must be handed on to the SDK. When the SDK calls the
 * listener, the uid and OAuth code go to the static M6_LoginManager.zalotaskcompleted and the
 * activity closes itself.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zing.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

/**
 * Started by M6_LoginManager.ZaloLogin: signs in with Zalo and hands the result to
 * M6_LoginManager.zalotaskcompleted.
 */
public class M6_ZaloLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZaloSDK.Instance.authenticate(this, new OAuthCompleteListener() {
			@Override
			public void onGetOAuthComplete(long uId, String oauthCode, String channel) {
				// The channel argument is dropped, and zalotaskcompleted must be set before this
				// activity starts or this call throws NullPointerException.
				M6_LoginManager.zalotaskcompleted.onComplete(uId, oauthCode);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the results of screens the SDK launched back to it, so it can finish
		// authenticating and call the listener above.
		ZaloSDK.Instance.onActivityResult(this, requestCode, resultCode, data);
	}
}
