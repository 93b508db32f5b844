/*
 * Stand-in for the Domob ad SDK's banner view. Not the real SDK: a coloured strip with a word
 * naming its network, that reports one load once it is attached to a window.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;

import standin.PlaceholderAdView;

public class DomobAdView extends PlaceholderAdView {

	private DomobAdEventListener listener;

	public DomobAdView(Context context, String publisherId, String placementId, String size) {
		super(context, null, "多盟广告", Color.rgb(0xE6, 0x51, 0x00));
	}

	public void setAdEventListener(DomobAdEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLoaded() {
		if (listener != null) {
			listener.onDomobAdReturned(this);
		}
	}
}
