package com.drameria.filejiamidashi.fileutils;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtil {

	/** The SD card, that is the external storage directory. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** The MIME type from the file name's extension; a wildcard type when unknown. */
	public static String getMIMEType(String fileName) {
		int dot = fileName.lastIndexOf(".");
		if (dot >= 0) {
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
			if (type != null) {
				return type;
			}
		}
		return "*/*";
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/** Copies what is left of in into out; closes neither. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
