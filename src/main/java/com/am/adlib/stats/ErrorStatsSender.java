package com.am.adlib.stats;

import android.content.Context;

import com.am.adlib.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports the three error counters kept in the "adlib_er" preferences as one JSON body, together
 * with the app id and the stored country name. The base constructor calls send at once. Success
 * clears the counters and the "essfc" failure count. Each failure bumps the "ess" counter and
 * "essfc". Once "essfc" reaches retryLimit, the counters are cleared as if they had been sent.
 */
public class ErrorStatsSender extends StatsSender {
	
	private static final String ERROR_URL = "http://mainprocess.net/errors";
	
	/**
	 * These are assigned inside send, which runs from the base constructor before this class's
	 * field initializers. An initializer added here would overwrite the values read.
	 */
	private int requestErrorCount;
	private int impressionErrorCount;
	private int essErrorCount;

	
	private String payloadJson;

	public ErrorStatsSender(Context context, int appId) {
		super(context, appId, ERROR_URL );
	}
	
	@Override
	protected void onSuccess() {
		try {
			Prefs.remove(context, "adlib_dt", "essfc" );
	
			Prefs.clear(context, "adlib_er");
		} catch (Exception err) {}
	}

	@Override
	protected void onFailure() {
		try {
			StatsCollector.incrementEssErrors(context);
			
			int failureCount = Prefs.getInt(context, "adlib_dt", "essfc" );
			// With retryLimit 5, stored counts 0 to 4 are incremented; a count of 5 clears
			// everything instead.
			if (failureCount < retryLimit) {
				Prefs.putInt(context, "adlib_dt", "essfc", failureCount+1 );
			} else {
				//send failed and retry incremented stopped
				onSuccess();
			}
		} catch (Exception err) {
		}
	}

	@Override
	protected void send() {
		try {
			requestErrorCount = Prefs.getInt(context, "adlib_er", "er" );
			impressionErrorCount = Prefs.getInt(context, "adlib_er", "epj" );
			essErrorCount = Prefs.getInt(context, "adlib_er", "ess" );
			
			// When all three counters are zero, nothing is sent and neither onSuccess nor
			// onFailure runs.
			if ( requestErrorCount != 0 || impressionErrorCount != 0 || essErrorCount != 0 ) {
				
				JSONObject payloadError = null;
				JSONObject payload = new JSONObject();
				JSONArray errorCell = new JSONArray();
								
								
				payloadError = new JSONObject();
				// Codes 0, 1 and 2 carry the "er", "epj" and "ess" counters in that order.
				payloadError.put("code", 0);
				payloadError.put("count", requestErrorCount);
				errorCell.put(payloadError);
				
				payloadError = new JSONObject();
				payloadError.put("code", 1);
				payloadError.put("count", impressionErrorCount);
				errorCell.put(payloadError);
				
				payloadError = new JSONObject();
				payloadError.put("code", 2);
				payloadError.put("count", essErrorCount);
				errorCell.put(payloadError);
				
				String cntry = Prefs.getString(context, "adlib_dt", "cn");
				payload.put("app_id", appId);
				payload.put("cntr", cntry);
				payload.put("errors", errorCell);
		
				payloadJson = payload.toString();	
	
				setBody(payloadJson);
				if (entity!=null) {
					transport.send();
				}
			
			} // have no errors, nothing to send!
		} catch (Exception err) {
			onFailure();
		}
	}

	@Override
	protected void onComplete() {
		
	}
}
