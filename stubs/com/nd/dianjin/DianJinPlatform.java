/*
 * Stand-in for the DianJin points and offer wall service, a billing service. Not the real SDK: it
 * answers unpaid. The balance is 0 unless a test's own call to setBalance sets it; a spend
 * succeeds only for an amount within the balance and takes it off. Answers arrive on the main
 * thread. The offer wall can't be shown here: it only logs.
 */
package com.nd.dianjin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DianJinPlatform {

	public static final int DIANJIN_SUCCESS = 0;

	public static final int DIANJIN_BALANCE_NOT_ENOUGH = 1;

	private static final String TAG = "DianJinPlatform";

	private static float balance = 0;

	public enum Oriention {
		PORTRAIT, LANDSCAPE
	}

	/** Receives one answer of the service, with DIANJIN_SUCCESS or an error code. */
	public interface WebServiceListener<T> {
		void onResponse(int responseCode, T result);
	}

	/** For tests only: the points the user holds. */
	public static synchronized void setBalance(float points) {
		balance = points;
	}

	public static void initialize(Context context, int appId, String appKey) {
		Log.i(TAG, "initialize " + appId);
	}

	public static void getBalance(Context context, final WebServiceListener<Float> listener) {
		final float points;
		synchronized (DianJinPlatform.class) {
			points = balance;
		}
		answer(listener, DIANJIN_SUCCESS, points);
	}

	public static void consume(Context context, float amount, WebServiceListener<Integer> listener) {
		int code;
		synchronized (DianJinPlatform.class) {
			if (amount >= 0 && amount <= balance) {
				balance -= amount;
				code = DIANJIN_SUCCESS;
			} else {
				code = DIANJIN_BALANCE_NOT_ENOUGH;
			}
		}
		answer(listener, code, code);
	}

	public static void showOfferWall(Context context, Oriention oriention) {
		Log.i(TAG, "offer wall can't be shown here (" + oriention + ")");
	}

	private static <T> void answer(final WebServiceListener<T> listener, final int code, final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResponse(code, result);
			}
		});
	}
}
