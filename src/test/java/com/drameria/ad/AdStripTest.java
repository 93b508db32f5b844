/*
 * Robolectric tests of the WanghaoJUHEView banner strip on PasswordModifyActivity. They cover the
 * default banner and its rotation, picking a network from an online config, and when interstitial
 * dialogs appear. Each test first resets the static bannerConfig to null so that state from an
 * earlier strip does not carry over. Online parameters are written before the activity opens.
 */
package com.drameria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import cn.domob.android.ads.DomobAdView;

import com.baidu.mobads.AdView;
import com.drameria.filejiamidashi.PasswordModifyActivity;
import com.drameria.filejiamidashi.R;
import com.mobclick.android.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The ad strip of the password screen, through the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdStripTest {

	private Activity activity;

	@Before
	public void setUp() {
		WanghaoJUHEView.bannerConfig = null;
	}

	private WanghaoJUHEView open() {
		activity = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
		// Runs whatever the activity posted to the main looper during setup before the strip is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (WanghaoJUHEView) activity.findViewById(R.id.ad_layout_cc);
	}

	private static void param(String key, String value) {
		// Writes one online parameter into the ONLINE_PARAMS preference file so the next strip
		// opened reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.ONLINE_PARAMS, 0)
				.edit().putString(key, value).commit();
	}

	private static boolean shown(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void defaultConfigShowsBaiduAndRotates() throws Exception {
		WanghaoJUHEView strip = open();
		assertTrue(strip.getChildAt(0) instanceof AdView);
		// The short sleep gives each request a time that differs from the previous one; the strip
		// tells its views apart by the request time in their tags.
		Thread.sleep(5);
		strip.startBannerLoadAd();
		View added = strip.getChildAt(strip.getChildCount() - 1);
		// Right after a request the new view sits after the old one. Once the looper idles, the
		// old view is gone and the new one is the only child.
		assertTrue(strip.getChildCount() > 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, strip.getChildCount());
		assertSame(added, strip.getChildAt(0));

		Thread.sleep(5);
		// Idling through 20 seconds lets rotation replace that view with a fresh AdView.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(1, strip.getChildCount());
		assertFalse(added == strip.getChildAt(0));
		assertTrue(strip.getChildAt(0) instanceof AdView);

		Thread.sleep(5);
		strip.startBannerLoadAd();
		added = strip.getChildAt(1);
		// While the window is gone, 120 seconds pass with no rotation and the loaded view stays
		// the only child. Rotation resumes once the window is visible again.
		strip.dispatchWindowVisibilityChanged(View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertSame(added, strip.getChildAt(0));
		assertEquals(1, strip.getChildCount());
		strip.dispatchWindowVisibilityChanged(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(added == strip.getChildAt(0));
	}

	@Test
	public void onlineConfigPicksNetworkAndSkipsMalformedEntries() {
		String[] names = { "b_domob", "b_wanghao" };
		Class<?>[] views = { DomobAdView.class, WanghaoAdView.class };
		for (int i = 0; i < names.length; i++) {
			WanghaoJUHEView.bannerConfig = null;
			// The first entry's "t" holds one hour rather than two, so it is skipped. The second
			// entry covers hours 0 to 23 with weights 0 for b_baidu and 100 for names[i], so the
			// named network always wins.
			param("v1_banner_domob_baidu", "[{\"t\":\"5\",\"r\":\"100\",\"p\":\"b_baidu\"},"
					+ "{\"t\":\"0,23\",\"r\":\"0,100\",\"p\":\"b_baidu," + names[i] + "\"}]");
			WanghaoJUHEView strip = open();
			assertTrue(strip.getChildCount() > 0);
			for (int c = 0; c < strip.getChildCount(); c++) {
				// Every child, not only the first, must be the expected view class.
				assertTrue(views[i].isInstance(strip.getChildAt(c)));
			}
		}
	}

	@Test
	public void interstitialFromTheFourthRequestOn() {
		WanghaoJUHEView strip = open();
		// Two requests after opening still show no dialog; the third request shows the default
		// interstitial.
		strip.startInterstitialAd(activity, false);
		strip.startInterstitialAd(activity, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		strip.startInterstitialAd(activity, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown("百度插屏广告"));

		// With an online interstitial config naming f_domob for all hours, opening a new strip is
		// enough to show its dialog.
		param("v1_interstitial_domob_baidu", "[{\"t\":\"0,23\",\"r\":\"100\",\"p\":\"f_domob\"}]");
		assertNotNull(open());
		assertTrue(shown("多盟插屏广告"));
	}
}
