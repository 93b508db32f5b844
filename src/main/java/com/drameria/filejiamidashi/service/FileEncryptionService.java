/*
 * onStartCommand reads the input and output paths from the intent and runs crypt on a new thread.
 * After a success it may delete the input, and then it posts a toast and stopSelf back to the main
 * thread. The subclass reverses the work only by setting the three protected fields in its
 * constructor, before any start command arrives.
 */
package com.drameria.filejiamidashi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.drameria.filejiamidashi.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes fileInputPath, encrypted with DES, to fileOutPath, off the main thread. When
 * auto_delete_original_file is set, the input is deleted after success.
 * FileDecryptionService runs the same code the other way.
 */
public class FileEncryptionService extends Service {

	private static final byte[] DES_KEY = { 0x21, 0x35, 0x62, 0x0F, 0x3e, 0x43, 0x21, 0x69 };

	/**
	 * Subclasses override these three: autoDeleteKey names the preference checked after a success,
	 * and actionName goes into the toast and the log.
	 */
	protected int cipherMode = Cipher.ENCRYPT_MODE;

	protected String autoDeleteKey = "auto_delete_original_file";

	protected String actionName = "加密";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String inputPath = intent.getStringExtra("fileInputPath");
		final String outPath = intent.getStringExtra("fileOutPath");
		// Toasts and stopSelf belong on the main thread, so the worker posts them through a
		// handler on the main looper.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final boolean success = crypt(inputPath, outPath);
				if (success && PreferenceManager.getDefaultSharedPreferences(
						FileEncryptionService.this).getBoolean(autoDeleteKey, false)) {
					// The input is deleted only when crypt returned true, so a failed run always
					// keeps the original.
					new File(inputPath).delete();
				}
				mainHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(FileEncryptionService.this, new File(inputPath).getName()
								+ actionName + (success ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
						// stopSelf(startId) stops the service only if no later start has arrived,
						// so several files started together each get their toast before the
						// service ends.
						stopSelf(startId);
					}
				});
			}
		}.start();
		// Not sticky, so work cut off when the process is killed is not restarted.
		return START_NOT_STICKY;
	}

	/** Runs the DES cipher over the input into the output; on failure no output is left. */
	boolean crypt(String inputPath, String outPath) {
		File written = null;
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(cipherMode, new SecretKeySpec(DES_KEY, "DES"));
			InputStream in = new FileInputStream(inputPath);
			try {
				OutputStream out = new FileOutputStream(outPath);
				// written is set only once the output stream is open, so a failure while opening
				// the input or output deletes nothing.
				written = new File(outPath);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						// update returns null when the bytes so far don't fill a cipher block.
						// doFinal then adds PKCS5 padding when encrypting, or checks and strips it
						// when decrypting, and it throws when the padding is bad.
						byte[] part = cipher.update(buffer, 0, n);
						if (part != null) {
							out.write(part);
						}
					}
					out.write(cipher.doFinal());
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			Logger.e(actionName + " " + inputPath, e);
			// Deleting the partial output keeps a failed run from leaving a truncated or
			// unreadable file behind.
			if (written != null) {
				written.delete();
			}
			return false;
		}
	}
}
