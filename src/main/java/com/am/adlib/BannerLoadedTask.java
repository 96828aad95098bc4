/*
 * Runnable posted when the current banner page finishes, which starts the owning view's render
 * check.
 */
package com.am.adlib;

class BannerLoadedTask implements Runnable {

    final AdWebViewClient owner;

    BannerLoadedTask(AdWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.webView.startRenderCheck();
    }
}
