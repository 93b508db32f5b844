package com.drameria.filejiamidashi.util;

import android.content.Context;

import com.drameria.filejiamidashi.fileutils.FileUtil;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

	/**
	 * Downloads the URL of the online parameter download_url into the SD card root, under the
	 * URL's file name. Does nothing when the parameter is unset. Runs on a worker thread.
	 */
	public static void download(Context context) throws Exception {
		String downloadUrl = MobclickAgent.getConfigParams(context, "download_url");
		if (downloadUrl == null || downloadUrl.trim().equals("")) {
			return;
		}
		URL url = new URL(downloadUrl.trim());
		String path = url.getPath();
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		File outFile = new File(FileUtil.getSDPath(), fileName);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(outFile);
			try {
				FileUtil.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			Logger.i("downloaded " + downloadUrl + " to " + outFile);
		} finally {
			conn.disconnect();
		}
	}
}
