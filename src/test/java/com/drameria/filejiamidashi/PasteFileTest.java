/*
 * Exercises copy and move started from the main list's long-press menu. These hand off to the
 * PasteFile folder picker through a start-for-result request. The paste helper replays that round
 * trip by hand: it builds PasteFile from the recorded request, navigates it, presses a button, and
 * returns an OK result to the main activity. The main screen must then show the destination. One
 * test covers a copy, a folder move, a copy refused by a taken name, a cancel, and a move into a
 * sibling folder.
 */
package com.drameria.filejiamidashi;

import static com.drameria.filejiamidashi.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.filejiamidashi.fileutils.FileUtil;
import com.drameria.filejiamidashi.fileutils.PasteFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Copying and moving from the file list's long-press menu through PasteFile. */
@RunWith(RobolectricTestRunner.class)
public class PasteFileTest {

	/**
	 * Long-presses name, picks the entry, in PasteFile goes up once for each leading "../" and
	 * enters folder, then presses button.
	 */
	private static PasteFile paste(FileLockerMainActivity main, String name, String entry,
			String folder, int button) {
		longPress(main, name, entry);
		// Uses the recorded request, so PasteFile gets the same extras and the result can be
		// matched back to it.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		PasteFile paste = Robolectric.buildActivity(PasteFile.class, request).setup().get();
		// Each leading "../" costs one back key. For example, "../other" gives one back press,
		// then a search for "other".
		for (; folder.startsWith("../"); folder = folder.substring(3)) {
			paste.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		ListView dirs = (ListView) paste.findViewById(R.id.paste_list);
		for (int i = 0; i < dirs.getCount(); i++) {
			// Rows are compared by item value, so the list holds plain folder names. A name not
			// found leaves the picker where it is.
			if (folder.equals(dirs.getItemAtPosition(i))) {
				dirs.performItemClick(null, i, i);
			}
		}
		paste.findViewById(button).performClick();
		ShadowActivity result = shadowOf(paste);
		// Only an OK result is passed back. A refusal or a cancel leaves the main activity
		// untouched.
		if (result.getResultCode() == Activity.RESULT_OK) {
			shadowOf(main).receiveResult(request, Activity.RESULT_OK, result.getResultIntent());
		}
		return paste;
	}

	@Test
	public void copyMoveUpRefuseTakenNameAndCancel() throws Exception {
		resetServices();
		File root = new File(FileUtil.getSDPath());
		File dest = new File(root, "dest");
		dest.mkdirs();
		new File(root, "box/inside").mkdirs();
		new File(root, "a.txt").createNewFile();
		FileLockerMainActivity main = startMain();

		paste(main, "a.txt", "复制", "dest", R.id.paste_btn);
		assertTrue(new File(root, "a.txt").exists() && new File(dest, "a.txt").exists());
		// After a paste the main screen moves into the destination and lists the pasted file.
		assertEquals(dest.getPath(), ((TextView) main.findViewById(R.id.file_path)).getText().toString());
		assertEquals("a.txt", names(main).get(0));

		main.findViewById(R.id.title_home).performClick();
		paste(main, "box", "移动", "dest", R.id.paste_btn);
		assertFalse(new File(root, "box").exists());
		// A moved folder arrives with its subfolder.
		assertTrue(new File(dest, "box/inside").isDirectory());

		main.findViewById(R.id.title_home).performClick();
		PasteFile taken = paste(main, "a.txt", "复制", "dest", R.id.paste_btn);
		assertEquals("a.txt已存在！", lastToast());
		// A refused paste must keep the picker open so another folder can be chosen.
		assertFalse(taken.isFinishing());

		PasteFile cancel = paste(main, "a.txt", "移动", "dest", R.id.paste_cancel_btn);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
		// Cancel returns RESULT_CANCELED and leaves the source in place.
		assertTrue(new File(root, "a.txt").exists());

		new File(root, "other").mkdir();
		// The picker is expected to open in the current folder, dest, so "../other" climbs to the
		// sibling.
		tap(main, "dest");
		paste(main, "a.txt", "移动", "../other", R.id.paste_btn);
		assertTrue(new File(root, "other/a.txt").exists() && !new File(dest, "a.txt").exists());
	}
}
