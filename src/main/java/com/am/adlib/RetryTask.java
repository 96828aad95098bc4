/*
 * Timer task that checks on each tick whether the owner view has rendered its banner, counting
 * ticks in the owner's tickCount. On success it records an impression, schedules the next refresh
 * from the banner's refresh rate and cancels itself. After maxRetryCount ticks without content, it
 * records a failed impression and then either switches to the backfill banner, when lastEvent is
 * CurrentBannerLoaded, or refreshes. Any exception cancels the task and refreshes.
 */
package com.am.adlib;

import java.util.TimerTask;

class RetryTask extends TimerTask {

    final AdBannerView owner;

    RetryTask(AdBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.tickCount++;

            if (owner.hasRenderedContent()) {
                owner.onLoadBanner();

                owner.statsManager.onImpression(owner.displayedBanner.getId(), owner.displayedBanner.getCompany());

                // The refresh rate is multiplied into milliseconds; a rate of 30 gives 30000.
                int interval = owner.displayedBanner.getRefreshRate() * 1000;
                owner.scheduleRefresh(interval);
                cancel();
            } else {
                if (owner.tickCount >= owner.maxRetryCount) {
                    owner.statsManager.onImpressionFailed(owner.displayedBanner.getId(), owner.displayedBanner.getCompany());

                    // fall back to the backfill banner, otherwise refresh
                    if (owner.lastEvent == BannerEvent.CurrentBannerLoaded) {
                        owner.displayedBanner = owner.backfillBanner;
                        owner.statsManager.onRequest(owner.displayedBanner.getId(), owner.displayedBanner.getCompany());
                        // LoadBackfill is the state the page-finished handler checks to treat the
                        // next finished load as the backfill.
                        owner.lastEvent = BannerEvent.LoadBackfill;
                        owner.showBanner(owner.displayedBanner);
                    } else {
                        owner.refreshContent();
                    }
                    cancel();
                }
            }

        } catch (Exception e) {
            cancel();
            owner.refreshContent();
        }
    }
}
