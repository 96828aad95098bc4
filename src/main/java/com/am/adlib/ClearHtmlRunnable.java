/*
 * Empties the ad WebView's page by loading a javascript: URL that clears the html element's
 * innerHTML; the close button runs it on the UI thread.
 */
package com.am.adlib;

class ClearHtmlRunnable implements Runnable {

    final CloseButtonListener owner;

    ClearHtmlRunnable(CloseButtonListener owner) {
        this.owner = owner;
    }

    public void run() {
        String script = "javascript:document.getElementsByTagName('html')[0].innerHTML = '';";
        owner.webView.loadUrl(script);
    }
}
