/*
 * Runnable that loads one banner into the owning view; if loadBanner throws, the error is absorbed
 * and a refresh is scheduled after refreshDelayMs.
 */
package com.am.adlib;

class RequestRunner implements Runnable {

    final AdBannerView owner;
    final BannerInfo request;

    RequestRunner(AdBannerView owner, BannerInfo request) {
        this.owner = owner;
        this.request = request;
    }

    public void run() {
        try {
            owner.loadBanner(request);
        } catch (Exception e) {
            owner.scheduleRefresh(owner.refreshDelayMs);
        }
    }
}
