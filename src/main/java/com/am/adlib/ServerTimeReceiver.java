/*
 * Receives a broadcast and starts a TimeSync send, unless Prefs reports the "stir" flag in
 * "adlib_dt" as true. Failures are printed, not rethrown.
 */
package com.am.adlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.am.adlib.network.TimeSync;

public class ServerTimeReceiver extends BroadcastReceiver{ 

	@Override
	public void onReceive(final Context context, Intent intent) {
		try{
			boolean syncInProgress = Prefs.getBoolean(context, "adlib_dt", "stir", false);
			if (!syncInProgress) new TimeSync(context).send();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	

}
