/*
 * Holds four parallel arrays of three ad unit ids each, split by ad network and by format:
 * interstitial or rewarded video.
 */
package com.renvaren.citybuster;

/** Ad unit ids, in the order MainActivity's ad configs read them. */
public class Var {

	public static final String[] FBInterstitials = {
			"FB_INTERSTITIAL_ID_1", "FB_INTERSTITIAL_ID_2", "FB_INTERSTITIAL_ID_3"};

	public static final String[] AdmobInterstitials = {
			"ca-app-pub-0000000000000000/0000000001", "ca-app-pub-0000000000000000/0000000002",
			"ca-app-pub-0000000000000000/0000000003"};

	public static final String[] FacebookVideoId = {
			"FB_VIDEO_ID_1", "FB_VIDEO_ID_2", "FB_VIDEO_ID_3"};

	public static final String[] AdmobVideoId = {
			"ca-app-pub-0000000000000000/0000000004", "ca-app-pub-0000000000000000/0000000005",
			"ca-app-pub-0000000000000000/0000000006"};
}
