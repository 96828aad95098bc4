/*
 * Runs as a timer task. It creates an ErrorStatsSender for appId only when Ad.activity is set and
 * the stored "ssf" flag in "adlib_dt" is true.
 */
package com.am.adlib;

import com.am.adlib.stats.ErrorStatsSender;

import java.util.TimerTask;

class StatsSendTask extends TimerTask {
	
	final Ad host;
	final int appId;
	
	StatsSendTask(Ad host, int appId) {
		super();
		this.host = host;
		this.appId = appId;
	}

	@Override
	public void run() {
		if (Ad.activity != null) {
			boolean statisticsEnabled = Prefs.getBoolean(Ad.activity, "adlib_dt", "ssf", false);
			if (statisticsEnabled) {
				new ErrorStatsSender(Ad.activity, appId);
			}
		}
	}

}
