/*
 * Static helpers shared by the Robolectric app tests. They read the default preferences, drain the
 * main looper, poll for work finished on worker threads, find dialogs and toasts, and drive rows
 * of the file list. waitUntil links the test thread to background threads: it idles the main
 * looper so that posted toasts run, then checks its condition. The row helpers find entries by the
 * FileInfo Name the adapter holds, so names must be unique in the shown folder.
 */
package com.drameria.filejiamidashi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.drameria.filejiamidashi.fileutils.FileInfo;
import com.nd.dianjin.DianJinPlatform;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives the app as a user would: start, tap rows and buttons, answer dialogs, run services. */
class AppTestSupport {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 1000 rounds with a 10 ms sleep each give roughly ten seconds before the test fails.
		for (int i = 0; i < 1000; i++) {
			// Idling first lets runnables posted from worker threads, such as a service's final
			// toast, run before the condition is checked.
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Starts the main screen and waits for its start-up worker and balance dialog. */
	static FileLockerMainActivity startMain() throws Exception {
		// Counting the dialogs already shown keeps findDialog from matching a balance dialog left
		// by an earlier start.
		final int before = ShadowDialog.getShownDialogs().size();
		FileLockerMainActivity activity = Robolectric.buildActivity(FileLockerMainActivity.class)
				.setup().get();
		// With remove_ad set, the helper waits for online_value instead of a dialog, then sleeps
		// and idles so the start-up worker's last posts run.
		if (prefs().getBoolean("remove_ad", false)) {
			waitUntil(() -> prefs().getBoolean("online_value", false));
			Thread.sleep(100);
			idle();
		} else {
			waitUntil(() -> findDialog("永久除去全部广告", before) != null);
		}
		return activity;
	}

	/** The latest dialog with that title among those shown from index from on. */
	static AlertDialog findDialog(String title, int from) {
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		// Walking back from the end finds the newest match and stops at index from.
		for (int i = shown.size() - 1; i >= from; i--) {
			if (shown.get(i) instanceof AlertDialog
					&& title.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogTitle() {
		AlertDialog dialog = dialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	static void clickDialog(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE; idling afterwards
		// runs whatever the click posted.
		dialog().getButton(which).performClick();
		idle();
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static ListView fileList(Activity activity) {
		return (ListView) activity.findViewById(R.id.file_list);
	}

	static List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		ListView list = fileList(activity);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Names come from the adapter, so they include rows scrolled out of view.
			names.add(((FileInfo) list.getAdapter().getItem(i)).Name);
		}
		return names;
	}

	static int position(Activity activity, String name) {
		return names(activity).indexOf(name);
	}

	/** Ticks the row's checkbox. */
	static void select(Activity activity, String name) {
		ListView list = fileList(activity);
		// A row view built by the adapter for that position is used, so the row need not be on
		// screen; the tick takes effect through that view's checkbox.
		BaseAdapter adapter = (BaseAdapter) list.getAdapter();
		((CheckBox) adapter.getView(position(activity, name), null, list)
				.findViewById(R.id.file_checkbox)).setChecked(true);
	}

	static void tap(Activity activity, String name) {
		int position = position(activity, name);
		// No row view is passed, and the position doubles as the item id.
		fileList(activity).performItemClick(null, position, position);
		idle();
	}

	/** Long-presses the row and picks the context menu entry with that label. */
	static void longPress(Activity activity, String name, String label) {
		ListView list = fileList(activity);
		// Child views are indexed from the first visible row, so the row must be on screen or
		// getChildAt returns null.
		android.view.View row = list.getChildAt(position(activity, name) - list.getFirstVisiblePosition());
		list.showContextMenuForChild(row);
		idle();
		AlertDialog menu = dialog();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (label.equals(String.valueOf(((android.view.MenuItem) menu.getListView()
					.getItemAtPosition(i)).getTitle()))) {
				// The context menu shows as an AlertDialog listing MenuItems, which are matched
				// here by title.
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		fail("no menu entry " + label);
	}

	/** Runs each service the activity started, waiting for the toast each one ends with. */
	@SuppressWarnings("unchecked")
	static int runStartedServices(Activity activity) throws Exception {
		int ran = 0;
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedService()) != null) {
			// The toast count is taken before each service starts, so the wait ends on that
			// service's own final toast.
			final int toasts = ShadowToast.shownToastCount();
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(
					intent.getComponent().getClassName());
			// startCommand(0, 1) passes no flags and start id 1.
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
			waitUntil(() -> ShadowToast.shownToastCount() > toasts);
			ran++;
		}
		return ran;
	}

	static void resetServices() {
		// Sets the DianJinPlatform balance back to 0 before a test runs.
		DianJinPlatform.setBalance(0);
	}
}
