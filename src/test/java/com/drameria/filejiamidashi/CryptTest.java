/*
 * End-to-end tests of encryption and decryption driven from the main screen. Files are written
 * into a safe folder on the SD path, selected in the list, and sent with the encryption or
 * decryption button. runStartedServices then runs each service that button started. Encrypting
 * name writes des.name, and decrypting it writes out.des.name. The auto-delete settings are
 * switched through FileSettingActivity, and the confirmation dialog they bring up is checked.
 */
package com.drameria.filejiamidashi;

import static com.drameria.filejiamidashi.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.drameria.filejiamidashi.fileutils.FileUtil;
import com.drameria.filejiamidashi.service.FileDecryptionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Encrypting and decrypting from the main screen, and the auto-delete settings. */
@RunWith(RobolectricTestRunner.class)
public class CryptTest {

	private File root;

	private FileLockerMainActivity activity;

	private File write(String name, byte[] data) throws Exception {
		File file = new File(root, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	private byte[] read(String name) throws Exception {
		return Files.readAllBytes(new File(root, name).toPath());
	}

	private void selectAndPress(String name, int button) {
		// Refreshing first makes the list pick up files the test wrote after the folder was
		// opened.
		shadowOf(activity).clickMenuItem(R.id.mainmenu_refresh);
		select(activity, name);
		activity.findViewById(button).performClick();
		idle();
	}

	@Before
	public void setUp() throws Exception {
		resetServices();
		root = new File(FileUtil.getSDPath(), "safe");
		root.mkdirs();
		activity = startMain();
		// Each test works inside safe, entered by tapping it in the SD root list.
		tap(activity, "safe");
	}

	@Test
	public void encryptThenDecryptGivesBackTheBytes() throws Exception {
		// 20000 bytes span three 8192-byte reads in crypt (8192, 8192, 3616), and, being a
		// multiple of 8, get one full block of padding.
		byte[] original = new byte[20000];
		for (int i = 0; i < original.length; i++) {
			// Casting i * 31 to byte gives a varied but repeatable pattern.
			original[i] = (byte) (i * 31);
		}
		write("secret.bin", original);
		selectAndPress("secret.bin", R.id.encryption_btn);
		assertEquals(1, runStartedServices(activity));
		assertEquals("secret.bin加密成功", lastToast());
		// Auto-delete is off by default, so the original stays.
		assertTrue(new File(root, "secret.bin").exists());
		assertFalse(java.util.Arrays.equals(original, read("des.secret.bin")));

		selectAndPress("des.secret.bin", R.id.decryption_btn);
		assertEquals(1, runStartedServices(activity));
		assertEquals("des.secret.bin解密成功", lastToast());
		// Decrypting the encrypted copy must give back the original byte for byte.
		assertArrayEquals(original, read("out.des.secret.bin"));
	}

	@Test
	public void inputNotEncryptedOrUnreadableFailsWithoutOutput() throws Exception {
		// Plain text that was never encrypted must fail to decrypt, and crypt removes the output
		// it started.
		write("plain.txt", "0123456789abcdef".getBytes());
		selectAndPress("plain.txt", R.id.decryption_btn);
		runStartedServices(activity);
		assertEquals("plain.txt解密失败", lastToast());
		assertFalse(new File(root, "out.plain.txt").exists());

		// An input that doesn't exist makes FileInputStream throw before the output is opened, so
		// no out file may appear.
		Intent missing = new Intent().putExtra("fileInputPath", root + "/gone.bin")
				.putExtra("fileOutPath", root + "/out.gone.bin");
		// This service is started directly rather than from the screen, so the test waits for its
		// toast by text.
		Robolectric.buildService(FileDecryptionService.class, missing).create().startCommand(0, 1);
		waitUntil(() -> "gone.bin解密失败".equals(lastToast()));
		assertFalse(new File(root, "out.gone.bin").exists());
	}

	@Test
	public void settingsAutoDeleteAsksAndDeletesOnlyAfterYes() throws Exception {
		write("a.txt", "first".getBytes());
		write("b.txt", "second".getBytes());
		activity.findViewById(R.id.system_setting_btn).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(FileSettingActivity.class.getName(), settings.getComponent().getClassName());
		FileSettingActivity screen = Robolectric.buildActivity(FileSettingActivity.class, settings)
				.setup().get();
		// Both settings start off.
		assertFalse(prefs().getBoolean("auto_delete_original_file", true));
		// Tapping rows 0 and 1 of the settings list turns both checkbox preferences on.
		screen.getListView().performItemClick(null, 0, 0);
		screen.getListView().performItemClick(null, 1, 1);
		assertTrue(prefs().getBoolean("auto_delete_original_file", false));
		assertTrue(prefs().getBoolean("auto_delete_original_encryfile", false));

		selectAndPress("a.txt", R.id.encryption_btn);
		// With auto-delete on, the main screen asks for confirmation before it starts the service.
		assertEquals("请确认操作", dialogTitle());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		runStartedServices(activity);
		assertFalse(new File(root, "a.txt").exists());

		selectAndPress("des.a.txt", R.id.decryption_btn);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		runStartedServices(activity);
		assertFalse(new File(root, "des.a.txt").exists());
		assertArrayEquals("first".getBytes(), read("out.des.a.txt"));

		selectAndPress("b.txt", R.id.encryption_btn);
		// The neutral button still encrypts, but, as the checks below show, it turns
		// auto_delete_original_file back off and keeps b.txt.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		runStartedServices(activity);
		assertFalse(prefs().getBoolean("auto_delete_original_file", true));
		assertTrue(new File(root, "b.txt").exists());
		assertTrue(new File(root, "des.b.txt").exists());
	}
}
