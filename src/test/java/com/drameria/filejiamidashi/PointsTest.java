/*
 * Checks features paid for with points from the balance set through setBalance: the permanent
 * ad-removal offer, unlocking encryption for folders and several files, the More screen, and a
 * start-up download. The download is named by the download_url online parameter. Three pref flags
 * carry state between starts: consume_all_jifen, remove_ad and open_save_success. The asserted
 * prices are 25 points to remove ads and 60 to unlock encryption.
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
import android.view.View;
import android.widget.TextView;

import com.drameria.ad.WanghaoJUHEView;
import com.drameria.filejiamidashi.fileutils.FileUtil;
import com.mobclick.android.MobclickAgent;
import com.nd.dianjin.DianJinPlatform;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/** Points through the DianJin stand-in: removing ads, unlocking encryption, More screen, download. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Before
	public void setUp() {
		resetServices();
	}

	/**
	 * Reads the balance line inside the first dialog titled with the ad-removal offer.
	 */
	private static String tipText() {
		return ((TextView) findDialog("永久除去全部广告", 0).findViewById(R.id.dianjoy_tip_text))
				.getText().toString();
	}

	private static void remove() {
		findDialog("永久除去全部广告", 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void removeAdsCostsTwentyFivePoints() throws Exception {
		DianJinPlatform.setBalance(30);
		startMain();
		assertTrue(prefs().getBoolean("consume_all_jifen", false));
		// With consume_all_jifen unset, the first start is expected to spend the whole balance and
		// set the flag, so 30 points then show as 0.
		assertTrue(tipText(), tipText().contains("您当前的积分为0积分"));

		DianJinPlatform.setBalance(10);
		startMain();
		assertTrue(tipText().contains("您当前的积分为10积分"));
		remove();
		// 10 is below the 25-point price, so the toast repeats the balance and remove_ad stays
		// false.
		assertEquals("对不起，积分不足，您当前积分为10积分", lastToast());
		assertFalse(prefs().getBoolean("remove_ad", false));

		DianJinPlatform.setBalance(25);
		startMain();
		// At 25 points the interstitial dialog still appears on start, because removal has not
		// happened yet.
		assertTrue(findDialog("百度插屏广告", 0) != null);
		remove();
		assertTrue(prefs().getBoolean("remove_ad", false));

		// Once remove_ad is set, a new start must not fill the banner strip or show another
		// dialog. This holds even after 60 seconds of main-looper time, which covers any delayed
		// ad load.
		int shown = ShadowDialog.getShownDialogs().size();
		WanghaoJUHEView strip = (WanghaoJUHEView) startMain().findViewById(R.id.ad_layout_cc);
		strip.dispatchWindowVisibilityChanged(View.VISIBLE);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(0, strip.getChildCount());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void sixtyPointsUnlockFoldersAndSeveralFiles() throws Exception {
		// Presets the flag so start-up does not zero the balances set below.
		prefs().edit().putBoolean("consume_all_jifen", true).commit();
		File work = new File(FileUtil.getSDPath(), "work");
		new File(work, "sub").mkdirs();
		for (String name : new String[] { "f1", "f2", "sub/f3" }) {
			Files.write(new File(work, name).toPath(), name.getBytes());
		}
		FileLockerMainActivity activity = startMain();
		tap(activity, "work");
		select(activity, "f1");
		select(activity, "f2");
		// 59 points gives the limit dialog, the unlock offer, then the not-enough-points toast. 60
		// points gives the same two dialogs, then the success toast with open_save_success set.
		for (int points : new int[] { 59, 60 }) {
			DianJinPlatform.setBalance(points);
			activity.findViewById(R.id.encryption_btn).performClick();
			assertTrue(String.valueOf(shadowOf(dialog()).getMessage()).startsWith("对不起，你加密的文件不能超过1个"));
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertEquals("永久开启该功能", dialogTitle());
			clickDialog(DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals("恭喜，操作成功！", lastToast());
		assertTrue(prefs().getBoolean("open_save_success", false));

		select(activity, "sub");
		activity.findViewById(R.id.encryption_btn).performClick();
		// Once unlocked, three selections give three service starts: f1, f2 and sub. The files in
		// sub also get the des. prefix.
		assertEquals(3, runStartedServices(activity));
		assertTrue(new File(work, "des.f1").exists() && new File(work, "des.f2").exists());
		assertTrue(new File(work, "sub/des.f3").exists());
	}

	@Test
	public void fewerThanSixtyPointsKeepEncryptionLocked() throws Exception {
		// Presets the flag so start-up keeps the 59 points.
		prefs().edit().putBoolean("consume_all_jifen", true).commit();
		new File(FileUtil.getSDPath(), "dir").mkdirs();
		FileLockerMainActivity activity = startMain();
		DianJinPlatform.setBalance(59);
		select(activity, "dir");
		activity.findViewById(R.id.encryption_btn).performClick();
		assertTrue(String.valueOf(shadowOf(dialog()).getMessage()).startsWith("对不起，你现在还不能对文件夹加密"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("对不起，积分不足，您当前积分为59积分", lastToast());
		assertFalse(prefs().getBoolean("open_save_success", false));
		// While still locked, a second press only shows a prompt and starts no service.
		activity.findViewById(R.id.encryption_btn).performClick();
		assertEquals("提示", dialogTitle());
		assertEquals(null, shadowOf(activity).getNextStartedService());
	}

	@Test
	public void moreScreenGoesBack() throws Exception {
		FileLockerMainActivity activity = startMain();
		activity.findViewById(R.id.more_btn).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class, intent).setup().get();
		// Opening the offer wall must not stop the back button from finishing the screen.
		more.findViewById(R.id.more_offer_wall_btn).performClick();
		more.findViewById(R.id.title_back_btn).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void startupDownloadsTheOnlineUrlToTheSdCard() throws Exception {
		final byte[] body = "package bytes".getBytes();
		// Port 0 binds any free local port; the URL below reads the bound port back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// The URL goes into the online-parameter prefs before the main activity starts, so
			// start-up can read it.
			RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.ONLINE_PARAMS, 0)
					.edit().putString("download_url", "http://127.0.0.1:"
							+ server.getAddress().getPort() + "/files/app.apk").commit();
			startMain();
			File target = new File(FileUtil.getSDPath(), "app.apk");
			// The download finishes off the test thread, so the test polls for the full length
			// before comparing bytes. The saved name is expected to match the URL's last segment.
			waitUntil(() -> target.length() == body.length);
			assertArrayEquals(body, Files.readAllBytes(target.toPath()));
		} finally {
			server.stop(0);
		}
	}
}
