/* Stand-in for the Zalo SDK's OAuth code validation callback. */
package com.zing.zalo.zalosdk.oauth;

public interface ValidateOAuthCodeCallback {

	void onValidateComplete(boolean validated, int returnCode, long userId, String oauthCode);
}
