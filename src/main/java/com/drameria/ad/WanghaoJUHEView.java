/*
 * Shows a rotating banner strip and on-demand interstitials, each picked by weighted random choice
 * among several ad SDK views. A JSON config read as an online parameter through MobclickAgent, or
 * a built-in default, maps hour ranges to weighted lists of ad names. startBannerLoadAd and
 * startInterstitialAd parse that config, pick the list for the current hour and hand it to the
 * matching rotation method. Each banner view reports back through Handlers: success drops older
 * children and schedules the next load after a delay, and failure schedules it at once. A watchdog
 * Runnable forces a load after a stall, and window visibility changes stop or restart both loops.
 */
package com.drameria.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;
import cn.domob.android.ads.DomobInterstitialAd;
import cn.domob.android.ads.DomobInterstitialAdListener;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.drameria.filejiamidashi.util.Logger;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengOnlineConfigureListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner views become children of this layout; a success message later trims them down to the one
 * that loaded.
 */
public class WanghaoJUHEView extends LinearLayout {

	private static final String SPLITSEPARATOR = ",";

	/**
	 * Folders under the external storage root whose direct entries removeAdCache deletes.
	 */
	public static final String[] Donwload_AD_Cache_Dir_Array = new String[] { "diandong", "bddownload" };

	/**
	 * Parsed banner config, from hour range to weighted ad list. Being static, it is one map
	 * shared by every instance. startBannerLoadAd builds it lazily, and the online-config listener
	 * empties it so that the next call rebuilds it.
	 */
	static Map<HTime, List<Ration>> bannerConfig = null;

	/**
	 * Online-parameter key for the banner JSON; an empty value falls back to
	 * defaultBannerJSONstring.
	 */
	private static final String BANNER_PARAMCONFIG = "v1_banner_domob_baidu";

	private static final String Adcocoa_ID = "YOUR_ADCOCOA_ID";

	private static final String Diandong_KEY = "YOUR_DIANDONG_KEY";

	private static final String Domob_Interstitial_PPID = "YOUR_DOMOB_INTERSTITIAL_PPID";

	public static final String Domob_Splash_PPID = "YOUR_DOMOB_SPLASH_PPID";

	/**
	 * Online-parameter key for the interstitial JSON; an empty value falls back to
	 * defaultInterstitialJSONstring.
	 */
	private static final String INTERSTITIAL_PARAMCONFIG = "v1_interstitial_domob_baidu";

	/**
	 * Id and secret pairs for the Baidu AdView classes: a name ending in 1 or 2 selects the
	 * matching numbered pair, and a bare b_baidu or f_baidu selects the unsuffixed one.
	 */
	public static final String BaiduMobAd_APP_ID_1 = "YOUR_BAIDU_APP_ID_1";
	public static final String BaiduMobAd_APP_SEC_1 = "YOUR_BAIDU_APP_SEC_1";

	public static final String BaiduMobAd_APP_ID_2 = "YOUR_BAIDU_APP_ID_2";
	public static final String BaiduMobAd_APP_SEC_2 = "YOUR_BAIDU_APP_SEC_2";

	public static final String BaiduMobAd_APP_ID = "YOUR_BAIDU_APP_ID";
	public static final String BaiduMobAd_APP_SEC = "YOUR_BAIDU_APP_SEC";

	/**
	 * Publisher key and slot id passed to DomobAdView for the b_domob choice; Domob_KEY also
	 * serves the f_domob interstitial.
	 */
	public static final String Domob_KEY = "YOUR_DOMOB_PUBLISHER_ID";
	public static final String Domob_Banner_PPID = "YOUR_DOMOB_BANNER_PPID";

	/**
	 * Delay of 20 s after a banner success before the next rotation; a failure rotates at once
	 * instead.
	 */
	private static final long NEXT_AD_REQUEST_TIME = 20 * 1000l;

	/**
	 * Time in ms of the last banner success, visibility change or calm watchdog check; the
	 * watchdog compares it with MONITOR_SPAN_TIME.
	 */
	private long lastAdShowTime = 0l;

	/** The last visibility passed to onWindowVisibilityChanged. */
	private int windowVisibility = View.VISIBLE;

	/**
	 * Limit for the 0 to 99 value drawn in startInterstitialAd; at 100 that test passes on every
	 * call, so only the request count gates interstitials.
	 */
	private static final int FLOAT_AD_SHOW_RANDOM = 100;

	/**
	 * Watchdog period and stall limit, both 30 s.
	 */
	private static final long MONITOR_SPAN_TIME = 1000 * 30l;

	/**
	 * Default banner config. In each object, t holds a start and an end hour, r holds
	 * comma-separated weights, and p holds ad names paired with the weights by position. Here 9,18
	 * and 18,9 cover the day and its overnight wrap with the same list.
	 */
	private static final String defaultBannerJSONstring = "[{\"t\":\"9,18\",\"r\":\"0,100\",\"p\":\"b_wanghao,b_baidu\"},{\"t\":\"18,9\",\"r\":\"0,100\",\"p\":\"b_wanghao,b_baidu\"}]";

	/**
	 * Default interstitial config in the same format, split at 17 instead of 18.
	 */
	private static final String defaultInterstitialJSONstring = "[{\"t\":\"9,17\",\"r\":\"0,50\",\"p\":\"f_wanghao,f_baidu\"},{\"t\":\"17,9\",\"r\":\"0,50\",\"p\":\"f_wanghao,f_baidu\"}]";

	/**
	 * Both constructors take the ActivityManager and, through init, the default preferences; spf
	 * must exist before the first onWindowVisibilityChanged, which reads it.
	 */
	public WanghaoJUHEView(Context context) {
		super(context);
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		init(context);
	}

	public WanghaoJUHEView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		init(context);
	}

	/**
	 * Builds one banner view for the chosen ration and wires its listener into the rotation loop;
	 * the caller adds the returned view. b_domob, b_baidu, b_baidu1 and b_baidu2 select SDK views,
	 * and any other name, b_wanghao included, falls to WanghaoAdView. Each view is tagged with its
	 * creation time as a string, and the success message carries that string so
	 * nextAdReturnedHanlder knows which child to keep. The result is null only when WanghaoAdView
	 * yields none, and in that case a rotation has already been posted.
	 */
	private View getAdViewByName(final Ration rn) {
		View adView = null;
		System.out.println("Ration  AD..." + rn.name);
		// Records every choice as an analytics event named after the ration.
		MobclickAgent.onEvent(getContext(), rn.name);
		if (rn.name.equals("b_domob")) {
			DomobAdView domobAdView = new DomobAdView(getContext(), Domob_KEY, Domob_Banner_PPID, "320x50");
			// Two views made in the same millisecond would share this tag, and a success for
			// either would then keep both.
			final String requestTime = System.currentTimeMillis() + "";
			domobAdView.setTag(requestTime);
			adView = domobAdView;
			domobAdView.setAdEventListener(new DomobAdEventListener() {
				@Override
				public Context onDomobAdRequiresCurrentContext() {
					return WanghaoJUHEView.this.getContext();
				}

				@Override
				public void onDomobLeaveApplication(DomobAdView arg0) {
					Log.i("DomobSDKDemo", "onDomobLeaveApplication");
				}

				@Override
				public void onDomobAdReturned(DomobAdView arg0) {
					System.out.println("DomobAdView" + "   AdReturned" + "================");
					// On success the tag goes to the handler, the listener is detached and the
					// next load is scheduled NEXT_AD_REQUEST_TIME later.
					Message msg = nextAdReturnedHanlder.obtainMessage(0);
					NextAdSuccessItem successItem = new NextAdSuccessItem(requestTime);
					msg.obj = successItem;
					nextAdReturnedHanlder.sendMessage(msg);
					arg0.setAdEventListener(null);
					nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
				}

				@Override
				public void onDomobAdOverlayPresented(DomobAdView arg0) {
					Log.i("DomobSDKDemo", "overlayPresented");
				}

				@Override
				public void onDomobAdOverlayDismissed(DomobAdView arg0) {
					Log.i("DomobSDKDemo", "Overrided be dismissed");
				}

				@Override
				public void onDomobAdFailed(DomobAdView arg0, DomobAdManager.ErrorCode arg1) {
					Log.i("DomobSDKDemo", "onDomobAdFailed");
					// On failure the listener is detached and a new rotation is posted at once.
					// lastAdShowTime is left alone, so repeated failures still count as a stall
					// for the watchdog.
					domobAdView.setAdEventListener(null);
					nextHandler.post(nextThread);
				}

				@Override
				public void onDomobAdClicked(DomobAdView arg0) {
					Log.i("DomobSDKDemo", "onDomobAdClicked");
				}
			});

		} else if (rn.name.equals("b_baidu")) {

			// The id and secret are static settings. They are applied before the AdView is built,
			// so this view starts with the unsuffixed pair.
			AdView.setAppSec(getContext(), BaiduMobAd_APP_SEC);
			AdView.setAppSid(getContext(), BaiduMobAd_APP_ID);
			AdView baiduAdView = new AdView(getContext());
			final String requestTime = System.currentTimeMillis() + "";
			baiduAdView.setTag(requestTime);
			adView = baiduAdView;
			baiduAdView.setListener(new AdViewListener() {

				@Override
				public void onVideoStart() {
				}

				@Override
				public void onVideoFinish() {
				}

				@Override
				public void onVideoError() {
				}

				@Override
				public void onVideoClickReplay() {
				}

				@Override
				public void onVideoClickClose() {
				}

				@Override
				public void onVideoClickAd() {
				}

				@Override
				public void onAdSwitch() {
					// onAdSwitch and onAdShow both count as success, and whichever fires first
					// also detaches the listener.
					System.out.println("BaiduAdView" + "   onAdSwitch" + "================");
					Message msg = nextAdReturnedHanlder.obtainMessage(0);
					NextAdSuccessItem successItem = new NextAdSuccessItem(requestTime);
					msg.obj = successItem;
					nextAdReturnedHanlder.sendMessage(msg);
					baiduAdView.setListener(null);
					nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
				}

				@Override
				public void onAdShow(JSONObject arg0) {
					System.out.println("BaiduAdView" + "   onAdShow" + "================");
					Message msg = nextAdReturnedHanlder.obtainMessage(0);
					NextAdSuccessItem successItem = new NextAdSuccessItem(requestTime);
					msg.obj = successItem;
					nextAdReturnedHanlder.sendMessage(msg);
					nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
					baiduAdView.setListener(null);
				}

				@Override
				public void onAdReady(AdView arg0) {
				}

				@Override
				public void onAdFailed(String arg0) {
					// On failure the strip rotates at once, without a success message, so the
					// previous child stays in place.
					System.out.println("BaiduAdView" + "   onAdFailed" + "================");
					nextHandler.post(nextThread);
					baiduAdView.setListener(null);
				}

				@Override
				public void onAdClick(JSONObject arg0) {
				}
			});

		} else if (rn.name.equals("b_baidu1")) {

			// Same flow as b_baidu, using the first numbered id pair.
			AdView.setAppSec(getContext(), BaiduMobAd_APP_SEC_1);
			AdView.setAppSid(getContext(), BaiduMobAd_APP_ID_1);
			AdView baiduAdView = new AdView(getContext());
			final String requestTime = System.currentTimeMillis() + "";
			baiduAdView.setTag(requestTime);
			adView = baiduAdView;
			baiduAdView.setListener(new AdViewListener() {

				@Override
				public void onVideoStart() {
				}

				@Override
				public void onVideoFinish() {
				}

				@Override
				public void onVideoError() {
				}

				@Override
				public void onVideoClickReplay() {
				}

				@Override
				public void onVideoClickClose() {
				}

				@Override
				public void onVideoClickAd() {
				}

				@Override
				public void onAdSwitch() {
					System.out.println("BaiduAdView" + "   onAdSwitch" + "================");
					Message msg = nextAdReturnedHanlder.obtainMessage(0);
					NextAdSuccessItem successItem = new NextAdSuccessItem(requestTime);
					msg.obj = successItem;
					nextAdReturnedHanlder.sendMessage(msg);
					baiduAdView.setListener(null);
					nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
				}

				@Override
				public void onAdShow(JSONObject arg0) {
					System.out.println("BaiduAdView" + "   onAdShow" + "================");
					Message msg = nextAdReturnedHanlder.obtainMessage(0);
					NextAdSuccessItem successItem = new NextAdSuccessItem(requestTime);
					msg.obj = successItem;
					nextAdReturnedHanlder.sendMessage(msg);
					nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
					baiduAdView.setListener(null);
				}

				@Override
				public void onAdReady(AdView arg0) {
				}

				@Override
				public void onAdFailed(String arg0) {
					System.out.println("BaiduAdView" + "   onAdFailed" + "================");
					nextHandler.post(nextThread);
					baiduAdView.setListener(null);
				}

				@Override
				public void onAdClick(JSONObject arg0) {
				}
			});

		}else if (rn.name.equals("b_baidu2")) {

			// Same flow as b_baidu, using the second numbered id pair.
			AdView.setAppSec(getContext(), BaiduMobAd_APP_SEC_2);
			AdView.setAppSid(getContext(), BaiduMobAd_APP_ID_2);
			AdView baiduAdView = new AdView(getContext());
			final String requestTime = System.currentTimeMillis() + "";
			baiduAdView.setTag(requestTime);
			adView = baiduAdView;
			baiduAdView.setListener(new AdViewListener() {

				@Override
				public void onVideoStart() {
				}

				@Override
				public void onVideoFinish() {
				}

				@Override
				public void onVideoError() {
				}

				@Override
				public void onVideoClickReplay() {
				}

				@Override
				public void onVideoClickClose() {
				}

				@Override
				public void onVideoClickAd() {
				}

				@Override
				public void onAdSwitch() {
					System.out.println("BaiduAdView" + "   onAdSwitch" + "================");
					Message msg = nextAdReturnedHanlder.obtainMessage(0);
					NextAdSuccessItem successItem = new NextAdSuccessItem(requestTime);
					msg.obj = successItem;
					nextAdReturnedHanlder.sendMessage(msg);
					baiduAdView.setListener(null);
					nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
				}

				@Override
				public void onAdShow(JSONObject arg0) {
					System.out.println("BaiduAdView" + "   onAdShow" + "================");
					Message msg = nextAdReturnedHanlder.obtainMessage(0);
					NextAdSuccessItem successItem = new NextAdSuccessItem(requestTime);
					msg.obj = successItem;
					nextAdReturnedHanlder.sendMessage(msg);
					nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
					baiduAdView.setListener(null);
				}

				@Override
				public void onAdReady(AdView arg0) {
				}

				@Override
				public void onAdFailed(String arg0) {
					System.out.println("BaiduAdView" + "   onAdFailed" + "================");
					nextHandler.post(nextThread);
					baiduAdView.setListener(null);
				}

				@Override
				public void onAdClick(JSONObject arg0) {
				}
			});

		} else {

			// Any other name uses the result of WanghaoAdView.getAdView, which may be null.
			WanghaoAdView wanghaoAdView = new WanghaoAdView(getContext(), null, 1).getAdView();
			adView = wanghaoAdView;
			if (adView != null) {
				final String requestTime = System.currentTimeMillis() + "";
				wanghaoAdView.setTag(requestTime);
				wanghaoAdView.setAdListeneer(new WanghaoAdView.OnAdListener() {

					@Override
					public void onAdLoadSuccessed(View arg0) {
						System.out.println("WanghaoAdView" + "   AdReturned" + "================");
						// Same success pattern as the SDK views: tag to the handler, listener
						// detached, next load after the delay.
						Message msg = nextAdReturnedHanlder.obtainMessage(0);
						NextAdSuccessItem successItem = new NextAdSuccessItem(requestTime);
						msg.obj = successItem;
						nextAdReturnedHanlder.sendMessage(msg);
						wanghaoAdView.setAdListeneer(null);
						nextHandler.postDelayed(nextThread, NEXT_AD_REQUEST_TIME);
					}

					@Override
					public void onAdLoadFailed(String arg0) {
						System.out.println("WanghaoAdView" + "   onAdLoadFailed" + "================" + arg0);
						wanghaoAdView.setAdListeneer(null);
						nextHandler.post(nextThread);
					}

					@Override
					public void onAdLoadClickedd() {
					}
				});
			}else {
				// With no view to add, the rotation is posted at once so the loop keeps going
				// without waiting for the watchdog.
				nextHandler.post(nextThread);
			}
		}

		// Returns before any load completes; results arrive later through the listeners.
		return adView;
	}

	/**
	 * Bound to the looper of the thread that constructed the view, so views reported by SDK
	 * callbacks are removed on that thread.
	 */
	private Handler nextAdReturnedHanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				NextAdSuccessItem successItem = (NextAdSuccessItem) msg.obj;
				// With two or more children, every child whose tag differs from the reported one
				// is removed. For example, children tagged 1000 and 2000 and a success for 2000
				// leave only the 2000 view. A lone child is kept even if its tag differs.
				if (WanghaoJUHEView.this.getChildCount() > 1) {
					List<View> list = new ArrayList<View>();
					for (int i = 0; i < WanghaoJUHEView.this.getChildCount(); i++) {
						View view = WanghaoJUHEView.this.getChildAt(i);
						// A child without a tag would throw here; the catch then skips the
						// removals and the lastAdShowTime update for that message.
						if (!view.getTag().equals(successItem.requestTime)) {
							list.add(view);
						}
					}
					for (View view : list) {
						WanghaoJUHEView.this.removeView(view);
					}
				}
				// Marks the success so the watchdog sees recent activity.
				lastAdShowTime = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Carries both the delayed and the immediate rotation posts, so one removeCallbacks call
	 * cancels all of them.
	 */
	private Handler nextHandler = new Handler();

	/**
	 * One rotation step; it starts a banner load only while the window is visible.
	 */
	private Runnable nextThread = new Runnable() {

		@Override
		public void run() {
			try {
				Logger.e("Next ad start request...........");
				// Clears any queued copy first, so at most one pending rotation exists even when
				// success, failure and watchdog all post. A load that ends while the strip is
				// hidden still posts here, so nothing is loaded until it shows again.
				nextHandler.removeCallbacks(nextThread);
				if (windowVisibility != View.VISIBLE) {
					return;
				}
				startBannerLoadAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Watchdog handler; its runnable reposts itself every MONITOR_SPAN_TIME until visibility is
	 * lost.
	 */
	Handler monitorHandler = new Handler();

	private Runnable monitorThread = new Runnable() {

		@Override
		public void run() {
			try {
				System.out.println("守护进程...............");
				// Removes any queued copy first, so repeated posts from onWindowVisibilityChanged
				// do not build up parallel watchdog chains.
				monitorHandler.removeCallbacks(monitorThread);
				// Stalled when more than 30 s have passed since the last success or calm check.
				// For example, a success at 0 s and a check at 35 s give 35000 ms, so the pending
				// rotation is dropped and a load starts now.
				if (System.currentTimeMillis() - lastAdShowTime > MONITOR_SPAN_TIME) {
					nextHandler.removeCallbacks(nextThread);
					startBannerLoadAd();
					monitorHandler.postDelayed(monitorThread, MONITOR_SPAN_TIME);
				} else {
					// Not stalled: the reference time moves to now, so the next check measures a
					// fresh span even if no success arrives in between.
					lastAdShowTime = System.currentTimeMillis();
					monitorHandler.postDelayed(monitorThread, MONITOR_SPAN_TIME);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private String getTopActivity() {
		// Reads the top activity of the first running task; an empty task list throws.
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		System.out.println("==" + getContext().getClass() + "//" + cn.getClassName());
		return cn.getClassName();
	}

	/**
	 * Deletes the direct entries of each cache folder on a background thread and returns before
	 * they finish. Nothing happens unless external storage is mounted.
	 */
	public static void removeAdCache() {
		try {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				final String SDPATH = Environment.getExternalStorageDirectory() + "/";
				new Thread() {
					@Override
					public void run() {
						for (String dirPath : Donwload_AD_Cache_Dir_Array) {
							try {
								// Each folder has its own try, so an error in one folder still
								// lets the next folder be cleared.
								File dirFile = new File(SDPATH + dirPath);
								if (dirFile.exists() && dirFile.isDirectory()) {
									File[] fs = dirFile.listFiles();
									if (fs != null && fs.length > 0) {
										for (File f : fs) {
											// File.delete removes files and empty folders only; a
											// non-empty subfolder stays.
											f.delete();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}.start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Weighted pick: a seed from 1 to 100 is compared with the running sum of the weights. With
	 * weights 30 and 70 and a seed of 45, the sums are 30 (below 45) and then 100, so the second
	 * entry wins. If all weights sum below the seed, the loop ends with rn on the last entry. The
	 * result is therefore null only for a null or empty list or an exception.
	 */
	public Ration getRation(List<Ration> rs) {
		Ration rn = null;
		try {
			if (rs != null && rs.size() != 0) {
				int seed = new Random().nextInt(100) + 1;
				int preMaxW = 0;
				for (int i = 0; i < rs.size(); i++) {
					rn = rs.get(i);
					preMaxW += rn.weight;
					if (preMaxW >= seed) {
						return rn;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rn;
	}

	void init(Context context) {
		// Loads the preferences that hold the remove_ad flag and the interstitial request count.
		spf = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * True only when an active network exists and reports itself available; a missing
	 * ConnectivityManager or no active network gives false.
	 */
	public boolean isNetActive(Context context) {
		boolean netActive = false;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null) {
				netActive = info.isAvailable();
			}
		}
		return netActive;
	}

	Context lastContext = null;

	/**
	 * Per-instance, unlike bannerConfig; built on the first startInterstitialAd call that passes
	 * the request-count gate.
	 */
	Map<HTime, List<Ration>> interstitialConfig = null;

	private ActivityManager activityManager;

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		try {
			System.out.println("onWindowVisibilityChanged===" + visibility);
			windowVisibility = visibility;
			lastAdShowTime = System.currentTimeMillis();
			switch (visibility) {
			case View.VISIBLE:
				break;
			// Hidden: pending rotation and watchdog posts are dropped, and both cases fall through
			// into the empty default.
			case View.GONE:
			case View.INVISIBLE:
				nextHandler.removeCallbacks(nextThread);
				monitorHandler.removeCallbacks(monitorThread);
			default:
				break;
			}
			// Visible again, unless ads were removed: one immediate rotation and a fresh watchdog cycle.
			if (visibility == View.VISIBLE && !spf.getBoolean("remove_ad", false)) {
				if (nextHandler != null && nextThread != null) {
					nextHandler.post(nextThread);
				}
				monitorHandler.post(monitorThread);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks a ration, retrying up to 10 times while getRation returns null, which only a null or
	 * empty list or an exception causes. The chosen view is added at full width and wrapped
	 * height. If no ration is found, nothing posts a further rotation, and only the watchdog
	 * restarts the loop.
	 */
	void roateBannerAD(List<Ration> rationsList) {
		try {
			Ration rn = null;
			int count = 0;
			do {
				count++;
				rn = getRation(rationsList);
			} while (rn == null && count < 10);
			if (rn == null) {
				return;
			}
			View adView = getAdViewByName(rn);
			if (adView != null) {
				WanghaoJUHEView.this.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				System.out.println("AdView added......");
			} else {
				System.out.println("AdView is null......");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses one interstitial by weight, with up to 2 tries, records it as an analytics event and
	 * starts its load. For the SDK branches the ad is shown from the ready callback, not here.
	 */
	void roateInterstitialAD(Context context, List<Ration> rationsList) {
		try {
			Ration rn = null;
			int count = 0;
			do {
				count++;
				rn = getRation(rationsList);
			} while (rn == null && count < 2);
			if (rn == null) {
				return;
			}

			System.out.println("Float AD is show :" + rn.name + "...........");
			MobclickAgent.onEvent(context, rn.name);

			if (rn.name.equals("f_domob")) {
				final DomobInterstitialAd mInterstitialAd = new DomobInterstitialAd(context, Domob_KEY, Domob_Interstitial_PPID, "300x250");
				mInterstitialAd.setInterstitialAdListener(new DomobInterstitialAdListener() {
					@Override
					public void onInterstitialAdReady() {
						Log.i("DomobSDKDemo", "onAdReady");
						// The listener is detached before the ad is shown on the Activity passed
						// in.
						mInterstitialAd.setInterstitialAdListener(null);
						mInterstitialAd.showInterstitialAd(context);
					}

					@Override
					public void onInterstitialAdPresent() {
						Log.i("DomobSDKDemo", "onInterstitialAdPresent");
					}

					@Override
					public void onInterstitialAdLeaveApplication() {
						Log.i("DomobSDKDemo", "onInterstitialAdLeaveApplication");
					}

					@Override
					public void onInterstitialAdFailed(DomobAdManager.ErrorCode arg0) {
						Log.i("DomobSDKDemo", "onInterstitialAdFailed");
					}

					@Override
					public void onInterstitialAdDismiss() {
						// After dismissal, the same ad object starts loading again.
						mInterstitialAd.loadInterstitialAd();
						Log.i("DomobSDKDemo", "onInterstitialAdDismiss");
					}

					@Override
					public void onInterstitialAdClicked(DomobInterstitialAd arg0) {
						Log.i("DomobSDKDemo", "onInterstitialAdClicked");
					}

					@Override
					public void onLandingPageOpen() {
						Log.i("DomobSDKDemo", "onLandingPageOpen");
					}

					@Override
					public void onLandingPageClose() {
						Log.i("DomobSDKDemo", "onLandingPageClose");
					}
				});
				mInterstitialAd.loadInterstitialAd();
			} else if (rn.name.equals("f_baidu")) {
				// The id pair is set on the banner AdView class just before the interstitial is
				// built, the same order the banner branches use.
				AdView.setAppSec(getContext(), BaiduMobAd_APP_SEC);
				AdView.setAppSid(getContext(), BaiduMobAd_APP_ID);
				final InterstitialAd interstitialAd = new InterstitialAd(context);
				interstitialAd.setListener(new InterstitialAdListener() {

					@Override
					public void onAdReady() {
						Log.e("WH", "Baidu InterstitialAd " + "onAdReady");
						// Shown on this view's own context, which must be an Activity for the cast
						// to succeed, rather than on the context argument.
						interstitialAd.showAd((Activity) getContext());
					}

					@Override
					public void onAdPresent() {
					}

					@Override
					public void onAdFailed(String arg0) {
					}

					@Override
					public void onAdDismissed() {
						Log.e("WH", "Baidu InterstitialAd " + "onAdDismissed");
					}

					@Override
					public void onAdClick(InterstitialAd arg0) {
					}
				});
				interstitialAd.loadAd();
			}else if (rn.name.equals("f_baidu1")) {
				AdView.setAppSec(getContext(), BaiduMobAd_APP_SEC_1);
				AdView.setAppSid(getContext(), BaiduMobAd_APP_ID_1);
				final InterstitialAd interstitialAd = new InterstitialAd(context);
				interstitialAd.setListener(new InterstitialAdListener() {

					@Override
					public void onAdReady() {
						Log.e("WH", "Baidu InterstitialAd " + "onAdReady");
						interstitialAd.showAd((Activity) getContext());
					}

					@Override
					public void onAdPresent() {
					}

					@Override
					public void onAdFailed(String arg0) {
					}

					@Override
					public void onAdDismissed() {
						Log.e("WH", "Baidu InterstitialAd " + "onAdDismissed");
					}

					@Override
					public void onAdClick(InterstitialAd arg0) {
					}
				});
				interstitialAd.loadAd();
			}else if (rn.name.equals("f_baidu2")) {
				AdView.setAppSec(getContext(), BaiduMobAd_APP_SEC_2);
				AdView.setAppSid(getContext(), BaiduMobAd_APP_ID_2);
				final InterstitialAd interstitialAd = new InterstitialAd(context);
				interstitialAd.setListener(new InterstitialAdListener() {

					@Override
					public void onAdReady() {
						Log.e("WH", "Baidu InterstitialAd " + "onAdReady");
						interstitialAd.showAd((Activity) getContext());
					}

					@Override
					public void onAdPresent() {
					}

					@Override
					public void onAdFailed(String arg0) {
					}

					@Override
					public void onAdDismissed() {
						Log.e("WH", "Baidu InterstitialAd " + "onAdDismissed");
					}

					@Override
					public void onAdClick(InterstitialAd arg0) {
					}
				});
				interstitialAd.loadAd();
			} else if (rn.name.equals("f_wanghao")) {
				WanghaoAdView wanghaoAdView = new WanghaoAdView(getContext(), null, 2).getAdView();
				if (wanghaoAdView != null) {
					wanghaoAdView.setTag(System.currentTimeMillis() + "");
					wanghaoAdView.setAdListeneer(new WanghaoAdView.OnAdListener() {

						@Override
						public void onAdLoadSuccessed(View arg0) {

						}

						@Override
						public void onAdLoadFailed(String arg0) {

						}

						@Override
						public void onAdLoadClickedd() {
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SharedPreferences spf;
	private String tempAdcocoa_ID;

	/**
	 * Entry point of each rotation step, called by nextThread and the watchdog. It returns at once
	 * when there is no network; otherwise it makes sure bannerConfig is parsed and hands the
	 * current hour's list to roateBannerAD.
	 */
	public void startBannerLoadAd() {
		try {
			String paramConfigString = "";
			if (!isNetActive(getContext())) {
				System.out.println("没有网络，没有广告.....................");
				return;
			}

			paramConfigString = MobclickAgent.getConfigParams(getContext(), BANNER_PARAMCONFIG);
			if (paramConfigString == null || paramConfigString.trim().equals("")) {
				paramConfigString = defaultBannerJSONstring;
				// Only an empty online value registers this listener. When online data later
				// arrives, it clears the shared map so that the next call re-parses whatever
				// getConfigParams then returns.
				MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

					@Override
					public void onDataReceived(JSONObject arg0) {
						bannerConfig.clear();
					}
				});
			}
			// Parsed once and reused while non-empty, so a changed online value takes effect only
			// after the map is cleared.
			if (bannerConfig == null || bannerConfig.size() <= 0) {
				bannerConfig = new HashMap<HTime, List<Ration>>();
				try {
					System.out.println("jsonString==>" + paramConfigString);
					JSONArray jsonArray = new JSONArray(paramConfigString);
					List<Ration> rationsList = null;
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						// Each entry is parsed on its own: a missing key, fewer than two hours, or
						// fewer names than weights throws and drops only that entry.
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String weightString = jsonObject.getString("r");
							String timeString = jsonObject.getString("t");
							String nameString = jsonObject.getString("p");
							String[] weightArrays = weightString.split(SPLITSEPARATOR);
							String[] timeArrays = timeString.split(SPLITSEPARATOR);
							String[] nameArrays = nameString.split(SPLITSEPARATOR);
							HTime hTime = new HTime(timeArrays[0], timeArrays[1]);
							rationsList = new ArrayList<Ration>();
							for (int j = 0; j < weightArrays.length; j++) {
								// Names pair with weights by position; names beyond the number of
								// weights are ignored.
								Ration r = new Ration(nameArrays[j], weightArrays[j], 0);
								rationsList.add(r);
							}
							bannerConfig.put(hTime, rationsList);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bannerConfig != null && bannerConfig.size() > 0) {
				Set<HTime> keySet = bannerConfig.keySet();
				Iterator<HTime> iterator = keySet.iterator();
				boolean timeIsRight = false;
				List<Ration> rationsList = null;
				// The first range that covers the current hour and has a non-empty list wins and
				// ends the call; where ranges overlap, HashMap order decides which one is tried
				// first.
				while (iterator.hasNext()) {

					HTime hTime = iterator.next();

					int start = hTime.startHour;
					int end = hTime.endHour;
					Calendar currdate = Calendar.getInstance();
					Calendar date1 = Calendar.getInstance();
					Calendar date2 = Calendar.getInstance();
					int currhour = currdate.get(Calendar.HOUR_OF_DAY);

					// a range with start > end wraps past midnight
					if (start > end) {
						// Example for 18,9: at hour 3, start becomes -6, which the lenient
						// Calendar turns into 18 o'clock of the previous day; at hour 20, end
						// becomes 33, which is 9 o'clock of the next day.
						if (currhour < end) {
							start -= 24;
						} else {
							end += 24;
						}
					} else {
						// A plain range is widened by one hour on each side. Since date1 and date2
						// keep the current minutes, 9,18 at 18:30 gives a window of 8:30 to 19:30,
						// which still matches.
						start -= 1;
						end += 1;
					}
					date1.set(Calendar.HOUR_OF_DAY, start);
					date2.set(Calendar.HOUR_OF_DAY, end);

					// Both comparisons are strict, so the current instant must fall strictly
					// between the two bounds.
					if (currdate.after(date1) && currdate.before(date2)) {
						rationsList = bannerConfig.get(hTime);
						if (rationsList != null && rationsList.size() > 0) {
							roateBannerAD(rationsList);
							return;
						}
						System.out.println("rationsList is null......");
						timeIsRight = true;
					} else {
						timeIsRight = false;
					}
				}
				// timeIsRight reflects only the last range checked, because each miss resets it.
				// When it is false, the fallback takes the last list in the HashMap's values
				// order, which need not be the last JSON entry.
				if (!timeIsRight) {
					System.out.println("时间不正确............");
					rationsList = new ArrayList<List<Ration>>(bannerConfig.values()).get(bannerConfig.size() - 1);
					roateBannerAD(rationsList);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every call is counted in the InterstitialRequestTimes preference, even calls that show
	 * nothing, and only the fourth call onward proceeds; forceShow does not lift that count. After
	 * the gate it follows the banner path using interstitialConfig and roateInterstitialAD.
	 */
	public void startInterstitialAd(Activity context, boolean forceShow) {
		try {
			String paramConfigString = "";
			if (!isNetActive(getContext())) {
				System.out.println("没有网络，没有广告.....................");
				return;
			}
			int requestTimes = spf.getInt("InterstitialRequestTimes", 0) + 1;
			// commit writes synchronously, so the stored count is up to date before the gate is
			// checked.
			spf.edit().putInt("InterstitialRequestTimes", requestTimes).commit();

			int randomFloat = (int) ((Math.random()) * 100);

			// For example, the first three calls store 1, 2 and 3 and return; the fourth stores 4
			// and continues.
			if (!(randomFloat <= FLOAT_AD_SHOW_RANDOM || forceShow) || requestTimes < 4) {
				return;
			}
			// An Activity embedded in a parent Activity is replaced by its parent, which then
			// reads the config and hosts the ad.
			if (context.getParent() != null) {
				context = (Activity) context.getParent();
			}
			paramConfigString = MobclickAgent.getConfigParams(context, INTERSTITIAL_PARAMCONFIG);
			if (paramConfigString == null || paramConfigString.trim().equals("")) {
				paramConfigString = defaultInterstitialJSONstring;
				MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

					@Override
					public void onDataReceived(JSONObject arg0) {
						interstitialConfig.clear();
					}
				});
			}
			// Same parsing as the banner path, with entries dropped one by one on error.
			if (interstitialConfig == null || interstitialConfig.size() <= 0) {
				interstitialConfig = new HashMap<HTime, List<Ration>>();
				try {
					System.out.println("jsonString==>" + paramConfigString);
					JSONArray jsonArray = new JSONArray(paramConfigString);
					List<Ration> rationsList = null;
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String weightString = jsonObject.getString("r");
							String timeString = jsonObject.getString("t");
							String nameString = jsonObject.getString("p");
							String[] weightArrays = weightString.split(SPLITSEPARATOR);
							String[] timeArrays = timeString.split(SPLITSEPARATOR);
							String[] nameArrays = nameString.split(SPLITSEPARATOR);
							HTime hTime = new HTime(timeArrays[0], timeArrays[1]);
							rationsList = new ArrayList<Ration>();
							for (int j = 0; j < weightArrays.length; j++) {
								Ration r = new Ration(nameArrays[j], weightArrays[j], 0);
								rationsList.add(r);
							}
							interstitialConfig.put(hTime, rationsList);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (interstitialConfig != null && interstitialConfig.size() > 0) {
				Set<HTime> keySet = interstitialConfig.keySet();
				Iterator<HTime> iterator = keySet.iterator();
				boolean timeIsRight = false;
				List<Ration> rationsList = null;
				while (iterator.hasNext()) {

					HTime hTime = iterator.next();

					int start = hTime.startHour;
					int end = hTime.endHour;
					Calendar currdate = Calendar.getInstance();
					Calendar date1 = Calendar.getInstance();
					Calendar date2 = Calendar.getInstance();
					int currhour = currdate.get(Calendar.HOUR_OF_DAY);

					// a range with start > end wraps past midnight
					if (start > end) {
						if (currhour < end) {
							start -= 24;
						} else {
							end += 24;
						}
					} else {
						start -= 1;
						end += 1;
					}
					date1.set(Calendar.HOUR_OF_DAY, start);
					date2.set(Calendar.HOUR_OF_DAY, end);

					if (currdate.after(date1) && currdate.before(date2)) {
						rationsList = interstitialConfig.get(hTime);
						if (rationsList != null && rationsList.size() > 0) {
							roateInterstitialAD(context, rationsList);
							return;
						}
						System.out.println("rationsList is null......");
						timeIsRight = true;
					} else {
						timeIsRight = false;
					}
				}
				// Same fallback as the banner path: the list comes from the last value in HashMap
				// order.
				if (!timeIsRight) {
					System.out.println("时间不正确............");
					rationsList = new ArrayList<List<Ration>>(interstitialConfig.values()).get(interstitialConfig.size() - 1);
					roateInterstitialAD(context, rationsList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
