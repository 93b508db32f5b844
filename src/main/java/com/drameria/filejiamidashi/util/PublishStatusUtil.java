package com.drameria.filejiamidashi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PublishStatusUtil {

	/** The manifest meta-data value under key, as a boolean; false when absent. */
	public static boolean getPublishStatus(Context context, String key)
			throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		return info.metaData != null && info.metaData.getBoolean(key, false);
	}
}
