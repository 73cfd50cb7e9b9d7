/*
 * Launches MainActivity under Robolectric against the DoodleAds classes and checks two paths. Its
 * internal ad calls must reach DoodleAds, and ad callbacks must reach the engine as
 * UnitySendMessage calls; both are read back from the Android log. Each test gets a fresh activity
 * from launch.
 */
package com.renvaren.citybuster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.doodlemobile.helper.AdsType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// setup runs the activity up to resumed and visible, so DoodleAds.onCreate and its ready
		// callbacks have already run.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private static List<String> logs(String tag) {
		// Draining the main looper lets anything the activity posted there log before the entries
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		// ShadowLog keeps every entry for the tag since the test began, so indices 0 and 1 below
		// are the first and second banner lines.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void bannerIsShownAndHidden() {
		assertTrue(activity.internalBannerAdsReady());
		activity.internalShowAdsBanner();
		// Banner lines are the verb followed by ": " and the id, hence startsWith.
		assertTrue(logs("DoodleAds").get(0).startsWith("banner shown"));
		activity.internalHideAdsBanner();
		assertTrue(logs("DoodleAds").get(1).startsWith("banner hidden"));
	}

	@Test
	public void closedInterstitialReachesTheEngine() {
		assertTrue(activity.internalIsInterstitialAdsReady());
		activity.internalShowAdsInterstitial();
		// DoodleAds.showInterstitial calls onInterstitialAdClosed at once, so the close reaches
		// the engine within the same call.
		assertTrue(logs("Unity").contains("Platform.InterstitialClosedCallBack()"));
	}

	@Test
	public void rewardedVideoReportsReadyClosedAndSkipped() {
		// Logged during launch, because DoodleAds.onCreate reports videos[0].type, which must be
		// Facebook.
		assertTrue(logs("Unity").contains("Platform.VideoAdsReadyCallBack(Facebook)"));
		assertTrue(activity.internalIsVideoAdsReady());
		activity.internalShowVideoAds();
		assertTrue(logs("Unity").contains("Platform.VideoAdsClosedCallBack(Facebook)"));
		// Called directly, since DoodleAds.showVideoAds always ends in a close, never a skip.
		activity.onVideoAdsSkipped(AdsType.Facebook);
		assertTrue(logs("Unity").contains("Platform.VideoAdsSkippedCallBack()"));
	}

	@Test
	public void adsFreeIsKeptAndLeavesOnlyVideo() {
		activity.setAdsFree(true);
		// The flag must survive destroy, so the new activity can only get it from storage.
		controller.pause().stop().destroy();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.internalIsAdsFree());

		activity.internalShowAdsBanner();
		activity.internalShowAdsInterstitial();
		activity.internalShowVideoAds();
		// DoodleAds logs nothing for video, so this empty check covers only the banner and the
		// interstitial.
		assertTrue(logs("DoodleAds").isEmpty());
		assertFalse(logs("Unity").contains("Platform.InterstitialClosedCallBack()"));
		assertTrue(logs("Unity").contains("Platform.VideoAdsClosedCallBack(Facebook)"));
	}
}
