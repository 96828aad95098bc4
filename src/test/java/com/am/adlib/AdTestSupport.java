package com.am.adlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.am.adlib.stats.StatsCollector;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServer;

/** What the tests share: the ad server stand-in, a fresh Ad, and waiting on the main looper. */
public final class AdTestSupport {

	/** Starts the stand-in on the port that pom.xml gives the tests as their HTTP proxy. */
	public static AdServer startServer() throws Exception {
		return new AdServer(Integer.getInteger("http.proxyPort"), "stubs/ad-config.json", "DE");
	}

	/** Ad is a process-wide singleton; each test starts with none. */
	public static void resetAd() {
		ReflectionHelpers.setStaticField(Ad.class, "instance", null);
		Ad.activity = null;
		Ad.bannerClass = null;
		StatsCollector.enabled = false;
	}

	/** Gives the network provider a last known fix, as on a device that had one. */
	public static void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/** Runs the main looper until done holds, for 10 s at most. */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
