// Stand-in for the publisher's ads SDK, which no registry serves and which is not rebuilt here:
// only the members the app uses, with no network; what it shows goes to the Android log.
package com.doodlemobile.helper;

import android.app.Activity;

public interface DoodleAdsListener {

	Activity getActivity();

	BannerConfig[] getAdmobBannerConfigs();

	DAdsConfig[] getInterstitialConfigs();

	void onInterstitialAdLoaded();

	void onInterstitialAdClosed();

	DAdsConfig[] getVideoAdsConfigs();

	void onVideoAdsReady(AdsType type);

	void onVideoShowStart(AdsType type);

	void onVideoAdsClosed(AdsType type);

	void onVideoAdsSkipped(AdsType type);
}
