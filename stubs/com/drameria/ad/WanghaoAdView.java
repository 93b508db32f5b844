/*
 * Stand-in for the in-house ad view. Not the real one: a coloured strip with a word naming it,
 * that reports one load once it is attached to a window.
 */
package com.drameria.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import standin.PlaceholderAdView;

public class WanghaoAdView extends PlaceholderAdView {

	public interface OnAdListener {
		void onAdLoadSuccessed(View adView);

		void onAdLoadFailed(String reason);

		void onAdLoadClickedd();
	}

	private OnAdListener listener;

	public WanghaoAdView(Context context, AttributeSet attrs, int type) {
		super(context, attrs, "自家广告", Color.rgb(0x2E, 0x7D, 0x32));
	}

	public WanghaoAdView getAdView() {
		return this;
	}

	public void setAdListeneer(OnAdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLoaded() {
		if (listener != null) {
			listener.onAdLoadSuccessed(this);
		}
	}
}
