/*
 * Names the banner load lifecycle events. fromName throws IllegalArgumentException for any name
 * that is not a constant.
 */
package com.am.adlib;

public enum BannerEvent {
	LoadCurrentBanner, LoadBackfill, CurrentBannerLoaded, BackfillLoaded, ErrorReceived;

    public static BannerEvent fromName(String name) {
		return Enum.valueOf(BannerEvent.class, name);
	}

	public static BannerEvent[] getValues() {
		return values().clone();
	}

}
