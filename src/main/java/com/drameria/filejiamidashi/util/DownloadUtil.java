package com.drameria.filejiamidashi.util;

import android.content.Context;

import com.drameria.filejiamidashi.fileutils.FileUtil;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
			try {
				Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
			Logger.i("downloaded " + downloadUrl + " to " + outFile);
		} finally {
			conn.disconnect();
		}
	}
}
