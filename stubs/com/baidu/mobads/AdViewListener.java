/*
 * Stand-in for the Baidu ad SDK's banner listener. Not the real SDK.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onAdReady(AdView adView);

	void onAdShow(JSONObject info);

	void onAdClick(JSONObject info);

	void onAdFailed(String reason);

	void onAdSwitch();

	void onVideoStart();

	void onVideoFinish();

	void onVideoError();

	void onVideoClickReplay();

	void onVideoClickClose();

	void onVideoClickAd();
}
