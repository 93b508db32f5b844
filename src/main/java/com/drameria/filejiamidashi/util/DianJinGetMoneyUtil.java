package com.drameria.filejiamidashi.util;

import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.DianJinPlatform;

/**
 * Turns a balance answer into a message for its handler: what 1 on success, with arg1 0 and arg2
 * the balance in whole points; what 0 on failure.
 */
public class DianJinGetMoneyUtil implements DianJinPlatform.WebServiceListener<Float> {

	private Handler handler;

	public DianJinGetMoneyUtil(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onResponse(int responseCode, Float balance) {
		Message msg = handler.obtainMessage();
		if (responseCode == DianJinPlatform.DIANJIN_SUCCESS && balance != null) {
			msg.what = 1;
			msg.arg1 = 0;
			msg.arg2 = balance.intValue();
		} else {
			msg.what = 0;
			Logger.e("balance query failed: " + responseCode);
		}
		handler.sendMessage(msg);
	}
}
