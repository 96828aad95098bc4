/*
 * Horizontal placement for layoutBanner, where any value other than LEFT or RIGHT centres the
 * banner.
 */
package com.am.adlib;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT;
	
    public static HorizontalAlign fromName(String name) {
		return Enum.valueOf(HorizontalAlign.class, name);
	}

	public static HorizontalAlign[] getValues() {
		return values().clone();
	}
}
