/*
 * Stand-in for the Baidu ad SDK's interstitial listener. Not the real SDK.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdReady();

	void onAdPresent();

	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String reason);
}
