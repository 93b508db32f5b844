/*
 * Stand-in for the Umeng analytics SDK (events, sessions, updates and online parameters). Not the
 * real SDK: events, sessions and update checks are only logged. Online parameters are read from a
 * local store of fetched parameters, the SharedPreferences file ONLINE_PARAMS.
 */
package com.mobclick.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class MobclickAgent {

	public static final String ONLINE_PARAMS = "umeng_online_params";

	private static final String TAG = "MobclickAgent";

	private static UmengOnlineConfigureListener onlineConfigureListener;

	private static SharedPreferences params(Context context) {
		return context.getSharedPreferences(ONLINE_PARAMS, Context.MODE_PRIVATE);
	}

	public static void update(Context context) {
		Log.i(TAG, "update " + context.getClass().getName());
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getName());
	}

	public static String getConfigParams(Context context, String key) {
		if (key == null) {
			return "";
		}
		return params(context).getString(key, "");
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		onlineConfigureListener = listener;
	}

	/** Hands the stored parameters to the listener, if any, on the main thread. */
	public static void updateOnlineConfig(Context context) {
		final UmengOnlineConfigureListener listener = onlineConfigureListener;
		if (listener == null) {
			return;
		}
		final JSONObject data = new JSONObject();
		try {
			for (Map.Entry<String, ?> entry : params(context).getAll().entrySet()) {
				data.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		} catch (Exception e) {
			Log.e(TAG, "bad online parameter", e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onDataReceived(data);
			}
		});
	}
}
