package com.am.adlib.stats;

import android.content.Context;
import android.content.Intent;

import com.am.adlib.Ad;
import com.am.adlib.Prefs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Buffers per-banner ad events in memory and periodically folds them into a JSON string in
 * preferences. The on* methods record request, impression and click times and per-banner error
 * counts in StatsRecord entries keyed by site id. Only onRequest creates an entry, so other events
 * for a banner with no request since the last flush are dropped. When enabled at construction, a
 * Timer runs FlushTask every 50 s; it calls flush, which merges the buffer with the stored string
 * and then clears the buffer. The static enabled flag, read from "ssf", gates all recording,
 * including the static error counters in "adlib_er".
 */
public class StatsCollector {
	
	private final int FLUSH_INTERVAL_MS = 50000; /// 50 seconds
	
	/**
	 * Static, so it is shared by every instance and by the static counters. Each constructor
	 * overwrites it from preferences.
	 */
	public static boolean enabled; 
	
	public static final String ERROR_URL = "http://mainprocess.net/errors";
	public static final String USAGE_URL = "http://mainprocess.net/usage";
	public static final String STATISTICS_URL = "http://mainprocess.net/statistics";
	
	private Timer flushTimer = null;
	private TimerTask flushTask = null;	
	
	/**
	 * Holds at most one record per siteId, because only onRequest adds records and it checks
	 * first. The list is touched only inside synchronized methods, since flush also runs on the
	 * timer's thread.
	 */
	private final ArrayList<StatsRecord> banners;
	
	private Context context = null;
	private String appKey = "";
	
	public StatsCollector(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
		this.banners = new ArrayList<StatsRecord>();

		// enable / disable
		enabled = Prefs.getBoolean(context, "adlib_dt", "ssf", false);
		
		if (enabled) {
			// If disabled here, no timer exists, and flush runs only when called directly.
			startFlushTimer();
		}
	}
	
    private void startFlushTimer() {
        flushTimer = new Timer();
        flushTask = new FlushTask(this);
        // The first flush happens 50 s after construction, then every 50 s until flush(true)
        // cancels the timer.
        flushTimer.schedule(flushTask, FLUSH_INTERVAL_MS, FLUSH_INTERVAL_MS);
    }

    private void stopFlushTimer() {
       if (flushTimer!=null && flushTask!=null) {
    	   flushTask.cancel();
    	   flushTask = null;
    	   flushTimer.cancel();
    	   flushTimer = null;
       }
    }
    
	/**
	 * static synchronized locks the class, not an instance, so the preference read-increment-write
	 * cannot interleave between these three counters' callers.
	 */
	public static synchronized void incrementRequestErrors(Context ctx) {
		/*
		 * do we allow to record ?
		 */
		if (enabled) {
			int count = Prefs.getInt(ctx, "adlib_er" , "er");
			Prefs.putInt(ctx, "adlib_er", "er", count+1 );
		}
	}
    
	public static synchronized void incrementImpressionErrors(Context ctx) {
		if (enabled) {
			int count = Prefs.getInt(ctx, "adlib_er" , "epj");
			Prefs.putInt(ctx, "adlib_er", "epj", count+1 );
		}
	}

	public static synchronized void incrementEssErrors(Context ctx) {
		if (enabled) {
			int count = Prefs.getInt(ctx, "adlib_er" , "ess");
			Prefs.putInt(ctx, "adlib_er", "ess", count+1 );
		}
	}
	
	private boolean hasBanners() {
		return this.banners.size() > 0;
	}

	public synchronized void onImpressionFailed(int siteId , String label) {
		if ( siteId != 0 && enabled ) { // / banner present		
			for (int i=0;i<this.banners.size();i++) {
				StatsRecord rec = this.banners.get(i);
				if ( rec.getSiteId() == siteId ) { // / seeks for banner record
					rec.incrementImpressionErrors();
				}
			}
		}
	}
	
	/* события */
	
	public synchronized void onImpression(int siteId, String label) {
		if ( siteId != 0 && enabled ) { // / banner present		
			for (int i=0;i<this.banners.size();i++) {
				StatsRecord rec = this.banners.get(i);
				if ( rec.getSiteId() == siteId ) { // / seeks for banner record
					rec.addLoadTime( System.currentTimeMillis() );
				}
			}
		}
	}

	
	public synchronized void onRequest(int siteId, String label) {
		if (siteId!=0 && enabled) {
			// Used as a found flag: 0 means no record for this siteId exists yet.
			int bn_acquired = 0;
			for (int i=0;i<this.banners.size();i++) {
				StatsRecord rec = this.banners.get(i);
				if ( rec.getSiteId() == siteId ) {
					bn_acquired |= 1;
					rec.addEventTime( System.currentTimeMillis() );
				}
			}
			// no record for this banner yet
			if ( bn_acquired == 0 ) {
				StatsRecord ne = new StatsRecord(siteId, label);
				ne.addEventTime( System.currentTimeMillis() );
				this.banners.add(ne);
			}
		}
	}

	
	public synchronized void onClick(int siteId, String label, String url) {
		if (siteId!=0 && enabled) {
			// When both are set, this opens Ad.bannerClass and finishes Ad.activity before
			// the click is recorded.
			if ( Ad.bannerClass != null &&  Ad.activity != null ) {
				Intent intent = new Intent( Ad.activity, Ad.bannerClass );
				Ad.activity.startActivity(intent);
				Ad.activity.finish();
			}
			for (int i=0;i<this.banners.size();i++) {
				StatsRecord rec = this.banners.get(i);
				if ( rec.getSiteId() == siteId ) {
					rec.addClickTime( System.currentTimeMillis() );
				}
			}
		}
	}

	/**
	 * If a stored string exists, it is decoded and merged with the memory records, which are
	 * listed first so their labels win; the result is re-encoded. Otherwise the memory records are
	 * encoded alone. With stop set, the timer is cancelled even when nothing was buffered.
	 */
	public synchronized void flush(boolean stop) { 
		if ( hasBanners() ) {
			// Reads from the preferences file named by appKey, key "s".
			String recentStatsSerialized = Prefs.getString(context, appKey, "s");
			String stats = "";
			if (!recentStatsSerialized.equals("")) {
				
				ArrayList recentBanners = StatsCodec.fromJson(recentStatsSerialized);
				
				ArrayList allBanners = new ArrayList();
				allBanners.add(this.banners);
				allBanners.add(recentBanners);
				
				ArrayList banners = StatsCodec.mergeBanners( allBanners );
				
				stats = StatsCodec.toJson( banners );
				
			} else {
				stats = StatsCodec.toJson(banners);
			}
			
			if ( !stats.equals("") ) {
				Prefs.putString( context, appKey, "s", stats ); // store json banner stats
				// The buffer is cleared only after a non-empty encoding is written. If encoding
				// fails, the records stay for the next flush.
				this.banners.clear();
			}
		}
		// the flush timer is stopped only on request
		if (stop) stopFlushTimer();
	}
	
	
	
	public synchronized void onRequestFailed(int siteId, String label) {
		if ( siteId != 0 && enabled ) { // / banner present		
			for (int i=0;i<this.banners.size();i++) {
				StatsRecord rec = this.banners.get(i);
				if ( rec.getSiteId() == siteId ) { // / seeks for banner record
					rec.incrementRequestErrors();
				}
			}
		}
	}
}
