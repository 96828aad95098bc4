package com.am.adlib.stats;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread every 50 s.
 */
class FlushTask extends TimerTask {
	
	final StatsCollector collector;
	
	FlushTask(StatsCollector col) {
		collector = col;
	}
	
	@Override
	public void run() {
		collector.flush(false); // / buffer stats into preferences, keep the timer running
	}
}
