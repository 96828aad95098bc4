package com.am.adlib.stats;

import android.content.Context;

import com.am.adlib.Prefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the banner statistics buffered under key "s" in the "adlib_m" preferences as one JSON
 * body. send decodes the stored records with StatsCodec, and buildPayload reshapes them per banner
 * into error counts plus request, impression and click times, moved to the server's clock in
 * seconds. The body goes out through the base transport. Success clears "adlib_m" and the "ssfc"
 * failure count. Failures are counted in "ssfc" up to retryLimit, after which the buffer is
 * dropped as if it had been sent.
 */
public class StatisticsSender extends StatsSender {
	
	private static final String STATISTICS_URL = "http://mainprocess.net/statistics";


	public StatisticsSender(Context context, int appId) {
		super(context, appId, STATISTICS_URL );
	}
	
	/**
	 * Each stored time t becomes (t - std) / 1000, in epoch seconds on the server's clock, "std"
	 * being how far this device's clock runs ahead of the server's. E.g. std 1,000,000 and t
	 * 1,090,500 gives 90, truncated. If std is 0, the values are the device's epoch seconds.
	 */
	private String buildPayload(ArrayList stats) throws JSONException {
		// "std" is read once, so every time in one payload is shifted by the same amount.
		long timeDiff = Prefs.getLong(context, "adlib_dt", "std");
		long sendTime = System.currentTimeMillis();
		long serverTime = sendTime - timeDiff;
		
	
		
		JSONArray payloadBanners = new JSONArray();
		JSONObject payload = new JSONObject();
		
		for (int i=0; i < stats.size(); i++) {
			StatsRecord bannerRecord = (StatsRecord) stats.get(i);
			
			int siteId = bannerRecord.getSiteId();
			String company = bannerRecord.getLabel();
			
			JSONObject payloadBanner = null;
			
			JSONArray payloadDataReq = null;
			JSONArray payloadDataImp = null;
			JSONArray payloadDataClk = null;
			
			payloadBanner = new JSONObject();
			JSONObject payloadData = new JSONObject();			
			
			payloadBanner.put("banner_id", siteId);
			payloadBanner.put("company", company);
			
			payloadBanner.put("request_errors", bannerRecord.getRequestErrors() );
			payloadBanner.put("impression_errors", bannerRecord.getImpressionErrors() );
			
			ArrayList requests = bannerRecord.getEventTimes();
			payloadDataReq = new JSONArray();
			for (int j=0;j<requests.size();j++) {
				long rq = (Long) requests.get(j);
				// Algebraically this is rq - timeDiff, because sendTime cancels out.
				rq = serverTime - ( sendTime - rq );
				payloadDataReq.put( rq / 1000 );
			}
			payloadData.put("requests", payloadDataReq);			
			
			
			ArrayList imps = bannerRecord.getLoadTimes();
			payloadDataImp = new JSONArray();
			for (int k=0;k<imps.size();k++) {
				long lt = (Long) imps.get(k);
				lt = serverTime - ( sendTime - lt );
				payloadDataImp.put( lt / 1000 );
			}
			payloadData.put("imps", payloadDataImp);			
			
			
			ArrayList clks = bannerRecord.getClickTimes();
			payloadDataClk = new JSONArray();
			for (int k=0;k<clks.size();k++) {
				long clk = (Long) clks.get(k);
				clk = serverTime - ( sendTime - clk );
				payloadDataClk.put( clk / 1000 );
			}
			payloadData.put("clicks", payloadDataClk);			

			payloadBanner.put("statistics", payloadData);
			
			
			payloadBanners.put(payloadBanner);
		}
		
		// The country name is the one LocationFetcher keeps under "cn".
		String cntry = Prefs.getString(context, "adlib_dt", "cn");
		payload.put("app_id", appId);
		payload.put("cntr", cntry);
		payload.put("banners", payloadBanners);		
		
		return payload.toString();
	}
	
	@Override
	protected void onSuccess() {
		try {
			Prefs.remove(context, "adlib_dt", "ssfc" );
	
			Prefs.clear(context, "adlib_m");
		} catch(Exception err) {
		}
	}

	@Override
	protected void onFailure() {
		try {
			// This bumps the same "ess" counter that ErrorStatsSender uses, so that counter counts
			// failures of both senders.
			StatsCollector.incrementEssErrors(context);

			int failureCount = Prefs.getInt(context, "adlib_dt", "ssfc" );
			// With retryLimit 5, a stored "ssfc" of 5 drops the buffer instead of counting a sixth
			// failure.
			if (failureCount < retryLimit) {
				Prefs.putInt(context, "adlib_dt", "ssfc", failureCount+1 );
			} else {
				//send failed and retry incremented stopped
				onSuccess();
			}
		} catch(Exception err) {
		}
	}

	@Override
	protected void send() {
		try {
			
			String statisticsRecord = Prefs.getString(context, "adlib_m", "s");
			// An empty string means nothing is buffered. In that case nothing is sent and no
			// callback runs.
			if (!statisticsRecord.equals("")) {
				
				// Malformed JSON yields only the entries decoded before the first bad one,
				// possibly none.
				ArrayList stats = StatsCodec.fromJson(statisticsRecord);
				
				if ( stats.size() != 0 ) {
					String payload = buildPayload( stats );
					setBody( payload ); // binds to entity
	
					// setBody either sets the entity or throws into onFailure, so no null check is
					// needed before sending.
					transport.send();
				}
				// we have no records to send
			
			} // we have no data exchanges in queue
		} catch (Exception err) {
			onFailure();
		}
	}

	@Override
	protected void onComplete() {
		
	}
}
