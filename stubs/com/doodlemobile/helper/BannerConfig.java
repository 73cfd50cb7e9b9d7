// Stand-in for the publisher's ads SDK, which no registry serves and which is not rebuilt here:
// only the members the app uses, with no network; what it shows goes to the Android log.
package com.doodlemobile.helper;

public class BannerConfig {

	public final String id;

	public BannerConfig(AdsType type, String id, boolean autoRefresh, BannerSize size) {
		this.id = id;
	}
}
