// Stand-in for the publisher's ads SDK, which no registry serves and which is not rebuilt here:
// only the members the app uses, with no network; what it shows goes to the Android log.
package com.doodlemobile.helper;

import android.app.Activity;
import android.util.Log;

public class DoodleAds {

	/** FirstFirst, the only strategy here: the first video config is the one shown. */
	public enum VideoShowStrategy {
		FirstFirst
	}

	private static final String TAG = "DoodleAds";
	private static DoodleAdsListener listener;
	private static BannerConfig[] banners = {};
	private static DAdsConfig[] interstitials = {};
	private static DAdsConfig[] videos = {};

	public static void setVideoShowStrategy(VideoShowStrategy strategy) {
	}

	/** Reads the listener's configs; a kind whose list is not empty counts as loaded. */
	public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
		listener = adsListener;
		banners = adsListener.getAdmobBannerConfigs();
		interstitials = adsListener.getInterstitialConfigs();
		videos = adsListener.getVideoAdsConfigs();
		if (hasInterstitialAdsReady())
			listener.onInterstitialAdLoaded();
		if (isVideoAdsReady())
			listener.onVideoAdsReady(videos[0].type);
	}

	public static boolean isBannerLoaded() {
		return banners.length > 0;
	}

	public static void showBanner(boolean show) {
		if (isBannerLoaded())
			Log.i(TAG, (show ? "banner shown: " : "banner hidden: ") + banners[0].id);
	}

	public static boolean hasInterstitialAdsReady() {
		return interstitials.length > 0;
	}

	/** Plays the interstitial as shown and closed by the player. */
	public static void showInterstitial() {
		if (!hasInterstitialAdsReady())
			return;
		Log.i(TAG, "interstitial shown: " + interstitials[0].id);
		listener.onInterstitialAdClosed();
	}

	public static boolean isVideoAdsReady() {
		return videos.length > 0;
	}

	/** Plays the video as shown and watched to its end. */
	public static void showVideoAds() {
		if (!isVideoAdsReady())
			return;
		listener.onVideoShowStart(videos[0].type);
		listener.onVideoAdsClosed(videos[0].type);
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onDestroy() {
		listener = null;
		banners = new BannerConfig[0];
		interstitials = videos = new DAdsConfig[0];
	}
}
