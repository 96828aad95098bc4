/*
 * Holds one parsed banner configuration: the display flags, the close-button style and scale, a
 * backfill banner and a weighted list of banners. loadFromJson fills it from JSON and pickBanners
 * then draws a random, weight-biased sequence whose refresh rates add up to about
 * updateRateSeconds. Until a successful load, the defaults from the instance initializer apply.
 */
package com.am.adlib;

import android.content.Context;

import com.am.adlib.request.UrlParamFiller;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerConfig {

	public static final int DEFAULT_REFRESH_SECONDS = 60;

	private BannerInfo backfill;
	private int updateRateSeconds;
	private int crossScale;
	private boolean bannerActive;
	private boolean statisticsEnabled;
	/**
	 * Sum of all banner weights from the last loadFromJson call, and the range for the random draw
	 * in pickBanners.
	 */
	private int totalWeight;
	private int crossStyle ;

	private ArrayList banners;
	
	{
		// These defaults hold until loadFromJson overwrites them. The update rate starts at 120
		// seconds.
		statisticsEnabled = true;
		bannerActive = true;
		crossScale = 100;
		crossStyle = 1;
		updateRateSeconds = 2 * DEFAULT_REFRESH_SECONDS;

		banners = new ArrayList();
	}

	/**
	 * Bubble-sorts in place into descending weight, so the list passed in is reordered too. For
	 * example, weights 1, 5, 3 become 5, 3, 1.
	 */
	private ArrayList sortByWeight(ArrayList list){
		
		int n = list.size();
		while (n > 0) {
			for (int i = 0; i < n-1; i++){
				if (((BannerInfo)list.get(i)).getWeight() < ((BannerInfo) list.get(i+1)).getWeight()) {
					BannerInfo temp = (BannerInfo)list.get(i);
					list.set(i, list.get(i+1));
					list.set(i+1, temp);
				}
			}
			n--;
		}
		return list;
	}

	public BannerInfo getBackfill() {
		return backfill;
	}

	public boolean isStatisticsEnabled() {
		return statisticsEnabled;
	}

	public boolean hasBanners() {
		return banners.size() > 0;
	}
	
	/**
	 * Returns an empty list when the total weight is zero or there are no banners. The same banner
	 * may appear several times.
	 */
	public ArrayList pickBanners() {
		ArrayList sorted = sortByWeight(banners);
		ArrayList picked = new ArrayList();
		
		Random r = new Random();
		int x = 0, seconds = 0, prev = 0;
		
		if (totalWeight > 0 && sorted.size() > 0) {
			// weighted random picks until the refresh rates add up to the update rate
			while (seconds < updateRateSeconds || Math.abs(updateRateSeconds - prev ) > Math.abs(updateRateSeconds - seconds)){
				// A draw of x in [0, totalWeight) takes the first banner whose weight exceeds what
				// is left of x. With weights 5, 3, 1 and x = 6, it skips the first banner (x
				// becomes 1) and takes the second.
				x = r.nextInt(totalWeight);
				prev = seconds;
				int i = 0;
				for (; i < sorted.size(); i++){
					if (x < ((BannerInfo) sorted.get(i)).getWeight()){
						seconds += ((BannerInfo) sorted.get(i)).getRefreshRate();
						break;
					} 
					else {
						x -= ((BannerInfo) sorted.get(i)).getWeight();
					}
				}
				picked.add(sorted.get(i));
			}
		}
		
		return picked;
	}

	public int getCrossStyle() {
		return crossStyle;
	}

	public boolean isBannerActive() {
		return bannerActive;
	}

	public int getRefreshIntervalMs() {
		// An update rate of 0 falls back to 60 000 ms, and 120 gives 120 000 ms.
		return updateRateSeconds == 0 ? DEFAULT_REFRESH_SECONDS * 1000 : updateRateSeconds * 1000;
	}

	public int getCrossScale() {
		return crossScale;
	}

	/**
	 * Every key is required and any missing one throws JSONException. The banner list and
	 * totalWeight are emptied first, so a failure partway through leaves only the banners read so
	 * far.
	 */
	public void loadFromJson(Context context, String json) throws JSONException {
		banners.clear();
		totalWeight = 0;

		JSONObject object = new JSONObject(json);
		JSONArray bannersInfo =object.getJSONArray("banners");
		JSONObject backfillInfo = object.getJSONObject("backfill");

		bannerActive = object.getBoolean("banner_active");
		statisticsEnabled = object.getBoolean("statistics");
		updateRateSeconds = object.getInt("banners_update_rate");
		crossScale = object.getInt("cbs");
		crossStyle = object.getInt("cbm");

		backfill = new BannerInfo();
		backfill.setCompany(backfillInfo.getString("company"));
		backfill.setText(backfillInfo.getString("text"));
		backfill.setBaseUrl(backfillInfo.getString("base_url"));
		backfill.setId(backfillInfo.getInt("id"));
		backfill.setRefreshRate(backfillInfo.getInt("refresh_rate"));
		backfill.setIsUrl(backfillInfo.getBoolean("is_url"));
		backfill.setUseVp(backfillInfo.getBoolean("use_vp"));

		for (int i = 0; i < bannersInfo.length(); i++) {
			JSONObject banner = bannersInfo.getJSONObject(i);
			totalWeight += banner.getInt("weight");
			BannerInfo loaded = new BannerInfo();
			loaded.setCompany(banner.getString("company"));
			loaded.setText(banner.getString("text"));
			loaded.setBaseUrl(banner.getString("base_url"));
			loaded.setId(banner.getInt("id"));
			loaded.setRefreshRate(banner.getInt("refresh_rate"));
			loaded.setWeight(banner.getInt("weight"));
			loaded.setIsUrl(banner.getBoolean("is_url"));
			loaded.setUseVp(banner.getBoolean("use_vp"));
			banners.add(loaded);
		}
	}

	/**
	 * Reports whether the backfill text or any banner text contains the IP placeholder. If reading
	 * the backfill fails it returns false, and if scanning the banners fails it returns what was
	 * found so far.
	 */
	public boolean hasIpPlaceholder() {
		boolean hasIp = false;
		try{
			if (backfill.getText().indexOf(UrlParamFiller.PLACEHOLDER_IP) != -1)
				hasIp = true;
		} catch (Exception e){
			return false;
		}
		try{
			for (int i = 0; i < banners.size(); i++){
				if (((BannerInfo) banners.get(i)).getText().indexOf(UrlParamFiller.PLACEHOLDER_IP) != -1){
					hasIp = true;
					break;
				}
			}
		} catch (Exception e){
			return hasIp;
		}
		return hasIp;
	}
	
    public void logBanners(){
    	StringBuilder sb = new  StringBuilder();
    	for (int i = 0; i < banners.size(); i++){
    		sb.delete(0, sb.length());
    		sb.append(i+1).append(" Banner: ").append(((BannerInfo) banners.get(i)).getCompany()).
    		append(", refresh = ").append(((BannerInfo) banners.get(i)).getRefreshRate()).
    		append(", weight = ").append(((BannerInfo) banners.get(i)).getWeight()).
    		append(", id = ").append(((BannerInfo) banners.get(i)).getId()).
    		append(", text = ").append(((BannerInfo) banners.get(i)).getText());
    	}
    }
    
}
