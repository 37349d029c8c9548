/* Stand-in for the Zalo SDK's API wrapper callback. */
package com.zing.zalo.zalosdk.oauth;

import org.json.JSONObject;

public interface ZaloSDKApiWrapperCallback {

	void onResult(JSONObject data);
}
