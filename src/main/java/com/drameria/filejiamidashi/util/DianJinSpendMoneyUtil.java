/*
 * Listens for the answer to a DianJinPlatform spend request. On DIANJIN_SUCCESS it writes true
 * under every given key in one editor; on failure it logs the code. Either way it shows a toast.
 */
package com.drameria.filejiamidashi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;

/**
 * After a successful spend, sets each of its keys to true in the default SharedPreferences.
 */
public class DianJinSpendMoneyUtil implements DianJinPlatform.WebServiceListener<Integer> {

	private Context context;

	private String[] keys;

	public DianJinSpendMoneyUtil(Context context, String[] keys) {
		this.context = context;
		this.keys = keys;
	}

	@Override
	public void onResponse(int responseCode, Integer result) {
		if (responseCode == DianJinPlatform.DIANJIN_SUCCESS) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			for (String key : keys) {
				editor.putBoolean(key, true);
			}
			// commit writes synchronously, so the keys are stored before the success toast
			// appears.
			editor.commit();
			Toast.makeText(context, "恭喜，操作成功！", Toast.LENGTH_SHORT).show();
		} else {
			Logger.e("spend failed: " + responseCode);
			Toast.makeText(context, "对不起，操作失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
}
