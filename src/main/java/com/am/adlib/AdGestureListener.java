package com.am.adlib;

import android.view.GestureDetector;

/**
 * The listener an AdWebView's GestureDetector is built with; the view itself takes the double taps.
 */
class AdGestureListener extends GestureDetector.SimpleOnGestureListener {

	final AdWebView webView;

	AdGestureListener(AdWebView webView) {
		this.webView = webView;
	}
}
