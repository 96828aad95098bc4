/*
 * Runs as a task that reads the device's last known network location into a LocationInfo, then has
 * that object resolve the address and the country. A resolved country name is saved under "cn" in
 * the "adlib_dt" preferences. When no name resolves, the saved one is used instead, and a
 * CountryLoader request is sent if the "cnr" time is more than a day old.
 */
package com.am.adlib.request;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.am.adlib.Prefs;
import com.am.adlib.network.CountryLoader;

class LocationFetcher implements Runnable{
	
	final LocationInfo target;
	final Context context;
	
	
	LocationFetcher(LocationInfo locI, Context ctx) {
		target = locI;
		context = ctx;
	}
	
	@Override
	public void run() {

		// Any exception, such as one from the location service, ends the run with no further
		// change.
		try {
			LocationManager lm = (LocationManager) target.context.getSystemService(Context.LOCATION_SERVICE);
			Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// Without a cached location nothing is updated, not even the country name.
			if (loc != null) {
				target.latitude = loc.getLatitude();
				target.longitude = loc.getLongitude();
				
				target.resolveAddress();
				target.resolveCountry();
				
				String cntr_name = target.countryName;
				if ( cntr_name == null ) {
					target.countryName = Prefs.getString( context, "adlib_dt", "cn");
					
					long cntr_requested = Prefs.getLong( context, "adlib_dt", "cnr");					
					if ( System.currentTimeMillis() - cntr_requested > 24*60*60*1000 ) { // сутки
						CountryLoader cl = new CountryLoader(context);
						cl.send();//обновим страну
					}
				} else {
					Prefs.putString( context, "adlib_dt", "cn", target.countryName );
				} 
			} 
		} catch (Exception err) {
			
		} 
		
	}
	
}
