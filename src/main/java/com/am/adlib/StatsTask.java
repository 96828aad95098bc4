package com.am.adlib;

import com.am.adlib.stats.StatisticsSender;

import java.util.TimerTask;

class StatsTask extends TimerTask {

    final AdHost ad;
    final int statType;

    StatsTask(AdHost ad, int statType) {
        this.ad = ad;
        this.statType = statType;
    }

    @Override
    public void run() {
        if (AdHost.activity != null) {
            boolean ssf = Prefs.getBoolean2(AdHost.activity, Prefs.PREFS_DATA, Prefs.KEY_SSF, false);

            if (ssf) {
                new StatisticsSender(AdHost.activity, statType);
            }
        }
    }
}
