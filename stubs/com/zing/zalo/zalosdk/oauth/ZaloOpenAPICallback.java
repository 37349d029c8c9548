/* Stand-in for the Zalo SDK's open API callback. */
package com.zing.zalo.zalosdk.oauth;

import org.json.JSONObject;

public interface ZaloOpenAPICallback {

	void onResult(JSONObject data);
}
