/*
 * Vertical placement for layoutBanner, where any value other than TOP or CENTER aligns the banner
 * to the bottom.
 */
package com.am.adlib;

public enum VerticalAlign {
	TOP, CENTER, BOTTOM;

    public static VerticalAlign fromName(String name) {
		return Enum.valueOf(VerticalAlign.class, name);
	}

	public static VerticalAlign[] getValues() {
		return values().clone();
	}
}
