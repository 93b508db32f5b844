/*
 * Stand-in for the Domob ad SDK's interstitial. Not the real SDK: it reports ready after its load
 * call, and after its show call it shows a plain dialog naming its network and reports present.
 */
package cn.domob.android.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DomobInterstitialAd {

	private DomobInterstitialAdListener listener;

	public DomobInterstitialAd(Context context, String publisherId, String placementId, String size) {
	}

	public void setInterstitialAdListener(DomobInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadInterstitialAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onInterstitialAdReady();
				}
			}
		});
	}

	public void showInterstitialAd(Context context) {
		new AlertDialog.Builder(context).setTitle("多盟插屏广告").setPositiveButton("关闭", null).show();
		if (listener != null) {
			listener.onInterstitialAdPresent();
		}
	}
}
