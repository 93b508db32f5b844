/*
 * Stand-in for the Domob ad SDK's interstitial listener. Not the real SDK.
 */
package cn.domob.android.ads;

public interface DomobInterstitialAdListener {
	void onInterstitialAdReady();

	void onInterstitialAdFailed(DomobAdManager.ErrorCode errorCode);

	void onInterstitialAdPresent();

	void onInterstitialAdDismiss();

	void onInterstitialAdClicked(DomobInterstitialAd ad);

	void onInterstitialAdLeaveApplication();

	void onLandingPageOpen();

	void onLandingPageClose();
}
