/*
 * Makes the ad view's close button visible when run.
 */
package com.am.adlib;

import android.view.View;

class ShowWebViewTask implements Runnable {

    final AdWebView webView;

    ShowWebViewTask(AdWebView webView) {
        this.webView = webView;
    }

    public void run() {
        webView.closeButton.setVisibility(View.VISIBLE);
    }
}
