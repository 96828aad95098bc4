package com.am.adlib;

import com.am.adlib.stats.ESS;

import java.util.TimerTask;

class StatsSendTask extends TimerTask {
	
	final AdHost host;
	final int adId;
	
	StatsSendTask(AdHost host, int adId) {
		super();
		this.host = host;
		this.adId = adId;
	}

	@Override
	public void run() {
		if (AdHost.activity != null) {
			boolean sendStatsFromView = Prefs.getBoolean(AdHost.activity, "adlib_dt", "ssf", false);
			if (sendStatsFromView) {
				new ESS(AdHost.activity, adId);
			}
		}
	}

}
