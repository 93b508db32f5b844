/*
 * Finds the launcher activity through the package manager and starts it with the launch intent. It
 * then checks that this is the main file screen, listing the SD card root with a banner in the ad
 * strip. Checks wait until the ad-removal offer dialog is shown.
 */
package com.drameria.filejiamidashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.drameria.ad.WanghaoJUHEView;
import com.drameria.filejiamidashi.fileutils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The start: the manifest's launcher activity lists the SD card root with the ad strip running. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherListsSdCardRootWithAdStrip() throws Exception {
		// Created before start, so the first listing must include it.
		new File(FileUtil.getSDPath(), "music").mkdirs();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the launch intent, instead of naming the class, checks the manifest's launcher
		// entry itself.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0);
		android.app.Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class), launch)
				.setup().get();
		AppTestSupport.waitUntil(() -> "永久除去全部广告".equals(AppTestSupport.dialogTitle()));

		assertTrue(activity instanceof FileLockerMainActivity);
		assertEquals(FileUtil.getSDPath(),
				((TextView) activity.findViewById(R.id.file_path)).getText().toString());
		assertTrue(AppTestSupport.names(activity).contains("music"));
		WanghaoJUHEView strip = (WanghaoJUHEView) activity.findViewById(R.id.ad_layout_cc);
		// The strip must hold at least one child, and the first must be an AdView.
		assertTrue(strip.getChildCount() > 0);
		assertTrue(strip.getChildAt(0) instanceof AdView);
	}
}
