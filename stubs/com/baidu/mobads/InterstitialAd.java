/*
 * Stand-in for the Baidu ad SDK's interstitial. Not the real SDK: it reports ready after its load
 * call, and after its show call it shows a plain dialog naming its network and reports present.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdReady();
				}
			}
		});
	}

	public void showAd(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("百度插屏广告").setPositiveButton("关闭", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (listener != null) {
							listener.onAdDismissed();
						}
					}
				}).show();
		if (listener != null) {
			listener.onAdPresent();
		}
	}
}
