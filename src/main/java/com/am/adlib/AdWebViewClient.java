/*
 * Drives the banner's load states from WebView callbacks. When a page finishes, the owning view's
 * lastEvent decides the next step: start the render check for the current banner, post a
 * BannerRefreshRunnable for the backfill, or schedule a refresh after an error. Errors log a
 * failed request and set lastEvent to ErrorReceived. Link navigations are never loaded inside the
 * WebView; if the view was touched within the last ten seconds, the link is logged as a click and
 * opened externally on a background thread.
 */
package com.am.adlib;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

    AdWebView webView;
    /**
     * Window in milliseconds after the last touch in which a navigation counts as a click; 10000
     * is ten seconds.
     */
    private final int timeoutMs = 10000;

    AdWebViewClient(AdWebView view) {
        webView = view;
    }

    private void openLink(Context context, String url) {
        ExternalLinkOpener opener = new ExternalLinkOpener(this, url, context);
        new Thread(opener).start();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webView.lastEvent == BannerEvent.LoadCurrentBanner) {
            webView.lastEvent = BannerEvent.CurrentBannerLoaded;
            webView.handler.post(new BannerLoadedTask(this));
        } else if (webView.lastEvent == BannerEvent.LoadBackfill) {
            webView.lastEvent = BannerEvent.BackfillLoaded;
            webView.handler.post(new BannerRefreshRunnable(this));
        } else if (webView.lastEvent == BannerEvent.ErrorReceived) {
            // Once onReceivedError has set ErrorReceived, a finished page only schedules a refresh
            // after refreshDelayMs.
            webView.scheduleRefresh(webView.refreshDelayMs);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webView.statsManager.onRequestFailed(webView.displayedBanner.getId(),
                webView.displayedBanner.getCompany());
        webView.lastEvent = BannerEvent.ErrorReceived;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Math.abs keeps the check working if lastTouchTime is ahead of the clock; a touch 3000 ms
        // ago gives diff 3000 < 10000, so the click is recorded.
        long diff = Math.abs(System.currentTimeMillis() - webView.lastTouchTime);
        if (diff < timeoutMs) {
            webView.statsManager.onClick(webView.displayedBanner.getId(), webView.displayedBanner.getCompany(), url);

            openLink(view.getContext(), url);
        }

        // Returning true stops the WebView from navigating itself, whether or not the link was
        // opened.
        return true;
    }
}
