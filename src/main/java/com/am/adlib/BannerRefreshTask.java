package com.am.adlib;

import java.util.TimerTask;

class BannerRefreshTask extends TimerTask {
	final AdBannerView banner;

	BannerRefreshTask(AdBannerView banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		banner.stopRefreshTimer();
		banner.refreshContent();
	}
}
