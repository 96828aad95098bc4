package com.am.adlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends FocusService's count when the screen goes off and starts it again when it comes on.
 */
class ScreenStateReceiver extends BroadcastReceiver {

	final FocusService service;

	ScreenStateReceiver(FocusService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			service.computeElapsedAndReport();
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			service.saveStartTime();
		}
	}
}
