package com.am.adlib;

import com.am.adlib.stats.StatisticsSender;

import java.util.TimerTask;

class StatsTask extends TimerTask {

    final Ad ad;
    final int statType;

    StatsTask(Ad ad, int statType) {
        this.ad = ad;
        this.statType = statType;
    }

    @Override
    public void run() {
        if (Ad.activity != null) {
            boolean ssf = Prefs.getBoolean(Ad.activity, Prefs.PREFS_DATA, Prefs.KEY_SSF, false);

            if (ssf) {
                new StatisticsSender(Ad.activity, statType);
            }
        }
    }
}
