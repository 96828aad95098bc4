package com.am.adlib;

import com.am.adlib.stats.ErrorStatsSender;

import java.util.TimerTask;

class StatsSendTask extends TimerTask {
	
	final Ad host;
	final int adId;
	
	StatsSendTask(Ad host, int adId) {
		super();
		this.host = host;
		this.adId = adId;
	}

	@Override
	public void run() {
		if (Ad.activity != null) {
			boolean sendStatsFromView = Prefs.getBoolean(Ad.activity, "adlib_dt", "ssf", false);
			if (sendStatsFromView) {
				new ErrorStatsSender(Ad.activity, adId);
			}
		}
	}

}
