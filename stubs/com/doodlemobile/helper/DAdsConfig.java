// Stand-in for the publisher's ads SDK, which no registry serves and which is not rebuilt here:
// only the members the app uses, with no network; what it shows goes to the Android log.
package com.doodlemobile.helper;

public class DAdsConfig {

	public final AdsType type;
	public final String id;

	public DAdsConfig(AdsType type, String id) {
		this.type = type;
		this.id = id;
	}

	public DAdsConfig(AdsType type, String id, String placement) {
		this(type, id);
	}
}
