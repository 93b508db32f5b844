/*
 * Hashes a string with MD5 and returns it as hex text.
 */
package com.drameria.filejiamidashi.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5EncodeUtil {

	/** The lowercase hex MD5 of the string's UTF-8 bytes. */
	public static String getMd5Value(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits, so the 16 digest bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a digest every Java platform must provide, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
