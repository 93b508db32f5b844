/*
 * Stand-in for the Baidu ad SDK's banner view. Not the real SDK: a coloured strip with a word
 * naming its network, that reports one load (onAdShow) once it is attached to a window.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import org.json.JSONObject;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView {

	private AdViewListener listener;

	public AdView(Context context) {
		super(context, null, "百度广告", Color.rgb(0x29, 0x32, 0xE1));
	}

	public static void setAppSid(Context context, String appSid) {
		Log.i("BaiduMobAds", "app sid " + appSid);
	}

	public static void setAppSec(Context context, String appSec) {
		Log.i("BaiduMobAds", "app sec set");
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLoaded() {
		if (listener != null) {
			listener.onAdShow(new JSONObject());
		}
	}
}
