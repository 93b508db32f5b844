/*
 * Drives the main file screen over a small tree built under the SD card path. The tree holds a
 * docs folder with an inner folder and a five-byte note.txt, plus b.unknownext at the root. Each
 * test acts through taps, long-press menu entries, text typed into dialogs and options-menu items.
 * It then checks the shown path, the listed names, toasts, dialogs and started intents. Several
 * checks index the list by position, so they rely on folders being listed before files.
 */
package com.drameria.filejiamidashi;

import static com.drameria.filejiamidashi.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.drameria.filejiamidashi.fileutils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;

/** Browsing, opening and handling files from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {

	private File root;

	private FileLockerMainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The order matters: the tree is built before startMain, so the first listing already
		// contains docs and b.unknownext.
		resetServices();
		root = new File(FileUtil.getSDPath());
		new File(root, "docs/inner").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(root, "docs/note.txt"));
		// Five bytes, which the details dialog is later expected to report as "5 字节".
		out.write("hello".getBytes());
		out.close();
		new File(root, "b.unknownext").createNewFile();
		activity = startMain();
	}

	/**
	 * Browsing is checked through the path label above the list rather than through the list
	 * itself.
	 */
	private String shownPath() {
		return ((TextView) activity.findViewById(R.id.file_path)).getText().toString();
	}

	/**
	 * The dialog's whole view is expected to be the EditText; the positive button confirms it.
	 * Rename and new-folder dialogs are both driven this way.
	 */
	private void typeInDialog(String text) {
		AlertDialog dialog = dialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void browseUpDownHomeAndExitAtTop() {
		assertEquals(root.getPath(), shownPath());
		// docs comes before b.unknownext although "b" sorts first, so folders list ahead of files.
		assertEquals("docs", names(activity).get(0));
		tap(activity, "docs");
		assertEquals(new File(root, "docs").getPath(), shownPath());
		assertEquals("inner", names(activity).get(0));
		assertEquals("note.txt", names(activity).get(1));

		activity.findViewById(R.id.title_back).performClick();
		assertEquals(root.getPath(), shownPath());
		tap(activity, "docs");
		// Hardware back is expected to act like the title back button and move up one level.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(root.getPath(), shownPath());
		tap(activity, "docs");
		tap(activity, "inner");
		// Home jumps straight back to the SD root, here from two levels down.
		activity.findViewById(R.id.title_home).performClick();
		assertEquals(root.getPath(), shownPath());

		// Climbs past the SD root up to "/". Only there does one more back press ask to exit
		// instead of moving up.
		while (!shownPath().equals("/")) {
			activity.findViewById(R.id.title_back).performClick();
		}
		activity.findViewById(R.id.title_back).performClick();
		assertEquals(activity.getString(R.string.confirm_exit),
				String.valueOf(shadowOf(dialog()).getMessage()));
	}

	@Test
	public void folderThatCannotBeReadKeepsTheList() {
		// The folder is deleted after it was listed, so the tap hits a stale entry. The screen
		// must stay on root and show the can't-read toast.
		FileUtil.deleteFile(new File(root, "docs"));
		tap(activity, "docs");
		assertEquals(root.getPath(), shownPath());
		assertTrue(lastToast().startsWith("无法读取"));
	}

	@Test
	public void tappingFileStartsViewIntentWithMimeType() {
		tap(activity, "b.unknownext");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("*/*", view.getType());
		assertEquals(new File(root, "b.unknownext").getPath(), view.getData().getPath());
		tap(activity, "docs");
		tap(activity, "note.txt");
		assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
		// From here, started activities must resolve to an installed app, and none does. The
		// second tap must therefore end in the no-app toast instead of throwing.
		shadowOf(activity.getApplication()).checkActivities(true);
		tap(activity, "note.txt");
		assertEquals("对不起，没有可以打开此文件的应用！", lastToast());
	}

	@Test
	public void longPressRenameDeleteAndInfo() {
		tap(activity, "docs");
		longPress(activity, "note.txt", "重命名");
		// An empty name, then the name of an existing sibling, then a fresh name. The first two
		// must be refused with a toast and leave the file untouched.
		typeInDialog("");
		assertEquals("名称不能为空！", lastToast());
		longPress(activity, "note.txt", "重命名");
		typeInDialog("inner");
		assertEquals("inner已存在！", lastToast());
		longPress(activity, "note.txt", "重命名");
		typeInDialog("renamed.txt");
		assertTrue(new File(root, "docs/renamed.txt").exists());
		assertTrue(names(activity).contains("renamed.txt"));

		longPress(activity, "renamed.txt", "详细信息");
		String info = String.valueOf(shadowOf(dialog()).getMessage());
		// The details text must contain the new name and the five bytes written in setUp.
		assertTrue(info, info.contains("renamed.txt") && info.contains("5 字节"));

		// No confirm dialog is answered, so deleting from the long-press menu must act at once.
		longPress(activity, "inner", "删除");
		assertFalse(new File(root, "docs/inner").exists());
		assertFalse(names(activity).contains("inner"));
	}

	@Test
	public void optionsMenuDeletesSelectedRefreshesCreatesAndExits() throws Exception {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The item with the mainmenu_home id carries the delete-selected title, and the test uses
		// it as the delete action.
		assertEquals("删除选中", String.valueOf(menu.findItem(R.id.mainmenu_home).getTitle()));
		new File(root, "late.txt").createNewFile();
		// The list is a snapshot: a file made after start-up stays hidden until refresh.
		assertFalse(names(activity).contains("late.txt"));
		shadowOf(activity).clickMenuItem(R.id.mainmenu_refresh);
		assertTrue(names(activity).contains("late.txt"));

		select(activity, "late.txt");
		select(activity, "docs");
		shadowOf(activity).clickMenuItem(R.id.mainmenu_home);
		// Deletion finishes asynchronously, so the test polls until disk and list agree. The
		// selected folder is expected to survive until the 删除操作提示 dialog is confirmed.
		waitUntil(() -> !new File(root, "late.txt").exists() && !names(activity).contains("late.txt"));
		assertTrue(new File(root, "docs").exists());
		AlertDialog ask = null;
		// Earlier dialogs stay in the shown list, so the loop keeps the last dialog with the
		// matching title.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "删除操作提示".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				ask = (AlertDialog) d;
			}
		}
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !new File(root, "docs").exists() && !names(activity).contains("docs"));

		shadowOf(activity).clickMenuItem(R.id.mainmenu_createdir);
		// A folder name that clashes with an existing file is refused too.
		typeInDialog("b.unknownext");
		assertEquals("b.unknownext已存在！", lastToast());
		shadowOf(activity).clickMenuItem(R.id.mainmenu_createdir);
		typeInDialog("新文件夹");
		assertTrue(new File(root, "新文件夹").isDirectory());
		// The new folder lists first, ahead of the file b.unknownext, which matches the
		// folders-before-files order.
		assertEquals("新文件夹", names(activity).get(0));

		// Exit must only ask first: a 提示 dialog appears and no activity starts.
		shadowOf(activity).clickMenuItem(R.id.mainmenu_exit);
		assertEquals("提示", dialogTitle());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
