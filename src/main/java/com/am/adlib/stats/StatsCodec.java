package com.am.adlib.stats;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts lists of StatsRecord to and from a JSON array of per-banner objects, and merges several
 * such lists by banner id. toJson writes banner_id, company, both error counts and the raw
 * millisecond request, impression and click times. fromJson reads the same keys back into new
 * records. StatsCollector.flush chains all three: it decodes the stored array, merges it with the
 * in-memory records and encodes the result.
 */
public class StatsCodec {
	
	/**
	 * Any exception, including a null list, returns "" rather than a partial array. An empty list
	 * returns "[]". Callers treat "" as nothing to store.
	 */
	public static String toJson(ArrayList banners) {

		JSONObject banner;
		JSONArray bannersData = new JSONArray();
		String result = "";
		try {
			for (int i = 0; i < banners.size(); i++) {
				StatsRecord bannerDataSet = (StatsRecord) banners.get(i);
				
				int siteId = bannerDataSet.getSiteId();
				String company = bannerDataSet.getLabel();
				int requestErrors = bannerDataSet.getRequestErrors();
				int impressionErrors = bannerDataSet.getImpressionErrors();
				
				banner = new JSONObject();
				
				banner.put("banner_id", siteId);
				banner.put("company", company);
				banner.put("request_errors", requestErrors);
				banner.put("impression_errors", impressionErrors);
				
				JSONArray pj_requests = new JSONArray();
				JSONArray pj_imps = new JSONArray();
				JSONArray pj_clicks = new JSONArray();
				
				ArrayList events = bannerDataSet.getEventTimes();
				for (int j = 0; j < events.size(); j++) {
					// Times are copied unchanged, as the millisecond values the collector
					// recorded.
					pj_requests.put(events.get(j));
				}
				banner.put("requests", pj_requests);
				
				
				ArrayList loadings = bannerDataSet.getLoadTimes();
				for (int j = 0; j < loadings.size(); j++) {
					pj_imps.put(loadings.get(j));
				}
				banner.put("imps", pj_imps);
				
				
				
				ArrayList clickTimes = bannerDataSet.getClickTimes();
				for (int j = 0; j < clickTimes.size(); j++) {
					pj_clicks.put(clickTimes.get(j));
				}
				banner.put("clicks", pj_clicks);
				
				bannersData.put(banner);
			}
			result = bannersData.toString(); 
		} catch (Exception err) {
			//unable to flatten banners to JSON
		}
		return result;
	}
	
	/**
	 * On malformed input, decoding stops at the first bad entry and returns the records already
	 * built. For example, if the third object lacks "clicks", only the first two come back. A null
	 * or unparseable string gives an empty list.
	 */
	public static ArrayList fromJson(String recentStatsSerialized) {
		ArrayList banners = new ArrayList();
		
		try {
			JSONArray pj_banners = new JSONArray(recentStatsSerialized);
			for (int i = 0; i < pj_banners.length(); i++) {
				JSONObject bannersData = pj_banners.getJSONObject(i); 
				int siteId = bannersData.getInt("banner_id");
				String company = bannersData.getString("company");
				int requestErrors = bannersData.getInt("request_errors");
				int impressionErrors = bannersData.getInt("impression_errors");
				
				
				// Error counts are restored through the setters here, so a decode and re-encode
				// round trip keeps them.
				StatsRecord recentBanner = new StatsRecord( siteId, company );
				recentBanner.setRequestErrors(requestErrors);
				recentBanner.setImpressionErrors(impressionErrors);
				
				JSONArray event_times = bannersData.getJSONArray("requests");
				JSONArray loading_times = bannersData.getJSONArray("imps");
				JSONArray clickTimes = bannersData.getJSONArray("clicks");
				
				for (int j=0;j<event_times.length();j++) {
					long t = event_times.getLong(j);
					recentBanner.addEventTime(t);
				}
				
				for (int j=0;j<loading_times.length();j++) {
					long t = loading_times.getLong(j);
					recentBanner.addLoadTime(t);
				}
				
				for (int j=0;j<clickTimes.length();j++) {
					long clickTime = clickTimes.getLong(j);
					recentBanner.addClickTime(clickTime);
				}
				
				banners.add(recentBanner);
			}				
		} catch(Exception err) {
			//error unflatten previous banners
		}
		return banners;
	}
	
	/*
	 *  combine records throughout the sets of statistics 
	 * 
	 */
	public static ArrayList mergeBanners(ArrayList allBanners) {
		// Records are matched by siteId only. The first list's label wins. Only the three time
		// lists are copied; the error counts are not read here. Input records are not modified,
		// because the output holds new StatsRecord objects.
		ArrayList unitedBanners = new ArrayList();
		
		// Lists are walked in order, so the first occurrence of a siteId creates the output record
		// and later ones append their times to it. For example, [A(5): 1,2] and [A(5): 3, B(7)]
		// give A(5) with 1,2,3, then B(7).
		for (int i=0;i<allBanners.size();i++) {
			ArrayList banners = (ArrayList) allBanners.get(i);
			
			for (int j=0;j<banners.size();j++) {
				StatsRecord banner = (StatsRecord) banners.get(j);
				boolean added = false;
				// Linear search, so the cost grows with the square of the number of distinct
				// banners. Duplicates within a single list merge too.
				for (int k=0;k<unitedBanners.size();k++) {
					StatsRecord existingBanner = (StatsRecord) unitedBanners.get(k);
					if ( existingBanner.getSiteId() == banner.getSiteId() ) {
						
						ArrayList eventTimes = banner.getEventTimes(); 
						for (int p=0;p<eventTimes.size();p++) {
							existingBanner.addEventTime( (Long) eventTimes.get(p) );
						}
						
						ArrayList loadTimes = banner.getLoadTimes(); 
						for (int p=0;p<loadTimes.size();p++) {
							existingBanner.addLoadTime( (Long) loadTimes.get(p) );
						}
						
						ArrayList clickTimes = banner.getClickTimes(); 
						for (int p=0;p<clickTimes.size();p++) {
							existingBanner.addClickTime( (Long) clickTimes.get(p) );
						}
						
						added = true;
						break;
					}
				}
				if (!added) {
					StatsRecord existingBanner = new StatsRecord( banner.getSiteId(), banner.getLabel() );
					
					ArrayList eventTimes = banner.getEventTimes(); 
					for (int p=0;p<eventTimes.size();p++) {
						existingBanner.addEventTime( (Long) eventTimes.get(p) );
					}
					
					ArrayList loadTimes = banner.getLoadTimes(); 
					for (int p=0;p<loadTimes.size();p++) {
						existingBanner.addLoadTime( (Long) loadTimes.get(p) );
					}
					
					ArrayList clickTimes = banner.getClickTimes(); 
					for (int p=0;p<clickTimes.size();p++) {
						existingBanner.addClickTime( (Long) clickTimes.get(p) );
					}
					
					unitedBanners.add( existingBanner );
				}
			}
			
		}
		
		return unitedBanners;
	}
	
}
