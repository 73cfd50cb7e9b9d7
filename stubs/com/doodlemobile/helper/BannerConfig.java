// Stand-in for the publisher's ads SDK, which no registry serves and which is not rebuilt here:
// only the members the app uses, with no network; what it shows goes to the Android log.
package com.doodlemobile.helper;

public class BannerConfig {

	public final AdsType type;
	public final String id;
	public final boolean autoRefresh;
	public final BannerSize size;

	public BannerConfig(AdsType type, String id, boolean autoRefresh, BannerSize size) {
		this.type = type;
		this.id = id;
		this.autoRefresh = autoRefresh;
		this.size = size;
	}
}
