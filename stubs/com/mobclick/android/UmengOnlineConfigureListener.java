/*
 * Stand-in for the Umeng analytics SDK's online parameter listener. Not the real SDK.
 */
package com.mobclick.android;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
