/* Stand-in for the Zalo SDK's sign-in listener. */
package com.zing.zalo.zalosdk.oauth;

public class OAuthCompleteListener {

	public void onGetOAuthComplete(long uId, String oauthCode, String channel) {
	}

	public void onAuthenError(int errorCode, String message) {
	}
}
