/*
 * Timer task that starts a statistics send for appId only while Ad.activity is set and the stored
 * KEY_SSF flag is true; a missing flag reads as false, so nothing is sent.
 */
package com.am.adlib;

import com.am.adlib.stats.StatisticsSender;

import java.util.TimerTask;

class StatsTask extends TimerTask {

    final Ad ad;
    final int appId;

    StatsTask(Ad ad, int appId) {
        this.ad = ad;
        this.appId = appId;
    }

    @Override
    public void run() {
        if (Ad.activity != null) {
            boolean ssf = Prefs.getBoolean(Ad.activity, Prefs.PREFS_DATA, Prefs.KEY_SSF, false);

            if (ssf) {
                new StatisticsSender(Ad.activity, appId);
            }
        }
    }
}
