package com.drameria.filejiamidashi.service;

import javax.crypto.Cipher;

/**
 * Decrypts what FileEncryptionService wrote, with the same key and code. When
 * auto_delete_original_encryfile is set, the encrypted input is deleted after success.
 */
public class FileDecryptionService extends FileEncryptionService {

	public FileDecryptionService() {
		cipherMode = Cipher.DECRYPT_MODE;
		autoDeleteKey = "auto_delete_original_encryfile";
		actionName = "解密";
	}
}
