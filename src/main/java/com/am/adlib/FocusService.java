package com.am.adlib;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

public class FocusService extends Service {
	int elapsedSeconds;
	private final IBinder binder = new Binder();
	
	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/**
	 * Stores the start time and listens for screen on and off. Any failure is silently ignored.
	 */
	@Override
	public void onCreate() {
		try{
		super.onCreate();
		saveStartTime();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		
		registerReceiver(screenReceiver, filter);
		}catch(Exception e){}
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		try{
			computeElapsedAndReport();
			unregisterReceiver(screenReceiver);
		}catch(Exception e){}
		// Returning false means onRebind is never called.
		return false;
	}
	
	final void computeElapsedAndReport(){
		try{
			long now = System.currentTimeMillis();
			long startTime = Prefs.getLong(this, "adlib_dt", "st");
			Prefs.remove(this, "adlib_dt", "st");
			// The cast applies to the millisecond difference before dividing. For example, 90500
			// ms gives 90 seconds.
			elapsedSeconds = (int)(now - startTime) / 1000;
			boolean statisticsEnabled = Prefs.getBoolean(this, "adlib_dt", "ssf", false);
			// A report is sent only when the stored "ssf" flag is true.
			if(statisticsEnabled){
				new UsageReporter(this).send();
			}
		}catch(Exception e){}
	}
	
	final void saveStartTime(){
		long st = System.currentTimeMillis();
		Prefs.putLong(this, "adlib_dt", "st", st);
	}
}
