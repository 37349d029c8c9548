/* Stand-in for the Zalo SDK's user data callback. */
package com.zing.zalo.devicetrackingsdk;

public interface AppUserDataCallback {

	void onResult(int returnCode, String message);
}
