/*
 * Blanks the given ad WebView by loading a javascript: URL that sets the html element's innerHTML
 * to an empty string.
 */
package com.am.adlib;

class ClearHtmlTask implements Runnable {

    final AdWebView webView;

    ClearHtmlTask(AdWebView webView) {
        this.webView = webView;
    }

    public void run() {
        String val = "javascript: document.getElementsByTagName('html')[0].innerHTML = '';";
        webView.loadUrl(val);
    }
}
