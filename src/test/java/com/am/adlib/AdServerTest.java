/*
 * Robolectric tests that launch the main activity against an AdServer on the HTTP proxy port. They
 * check the request bodies AdServer received per path, and the values left in the
 * SharedPreferences files adlib_dt, adlib_er and adlib_m, read through Prefs. The main looper is
 * paused, so tests advance it with idle, idleFor or await, which polls a condition while idling.
 */
package com.am.adlib;

import static com.am.adlib.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.am.adlib.stats.StatsCollector;
import com.belvaren.secretcodes.MainActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdServerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before any launch because Ad is process-wide and would otherwise keep the previous
		// test's instance and StatsCollector.enabled.
		resetAd();
		server = startServer();
	}

	@After
	public void tearDown() {
		// Frees the proxy port so the next test's server can bind it.
		server.stop();
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Newest body; throws when the path received none.
	 */
	private static String last(List<String> bodies) {
		return bodies.get(bodies.size() - 1);
	}

	/**
	 * The config request's form body carries app_id 1, the library version and an empty cntr.
	 * Idling 59 s sends nothing more, and one further second sends the second request, which pins
	 * the repeat to the stored banners_update_rate of 60 s.
	 */
	@Test
	public void firstInstancePostsForTheConfigStoresItAndAsksAgainAfterTheRefreshInterval() throws Exception {
		start();
		await(() -> !Prefs.getString(app, "adlib_dt", "b").equals(""));
		assertEquals("app_id=1&b_version=3.2.0.1&cntr=", server.received("/handler/3/1/get").get(0));
		assertTrue(Prefs.getString(app, "adlib_dt", "b").contains("\"banners_update_rate\": 60"));
		assertTrue(Prefs.getBoolean(app, "adlib_dt", "ssf", false));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(1, server.received("/handler/3/1/get").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> server.received("/handler/3/1/get").size() == 2);
	}

	@Test
	public void configWithAnIpPlaceholderStoresTheAddress() throws Exception {
		start();
		await(() -> Prefs.getString(app, "adlib_dt", "ip").equals("127.0.0.1"));
	}

	@Test
	public void serverTimeIsSyncedAtStartAndOnTimeSetUnlessASyncIsRunning() throws Exception {
		// Rounded down to a whole second (1234567 ms becomes 1234000), which loosens the upper
		// bound on std below by up to 999 ms.
		long before = System.currentTimeMillis() / 1000 * 1000;
		start();
		await(() -> Prefs.getLong(app, "adlib_dt", "std") != 0);
		long diff = Prefs.getLong(app, "adlib_dt", "std");
		assertTrue("" + diff, diff >= 0 && diff <= System.currentTimeMillis() - before);
		assertFalse(Prefs.getBoolean(app, "adlib_dt", "stir", true));

		// With stir set, a time-change broadcast sends no new request. With stir cleared, the
		// broadcast requests the time again and overwrites std, which is seeded with 1 to detect
		// the rewrite.
		Prefs.putBoolean(app, "adlib_dt", "stir", true);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.received("/system/time/get").size());

		Prefs.putBoolean(app, "adlib_dt", "stir", false);
		Prefs.putLong(app, "adlib_dt", "std", 1);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		await(() -> Prefs.getLong(app, "adlib_dt", "std") != 1);
		assertEquals(2, server.received("/system/time/get").size());
	}

	@Test
	public void locationWithoutACountryLoadsTheCountryOnceADay() throws Exception {
		// A known network fix at 52.5, 13.4; AdServer was built to answer DE to the country
		// lookup.
		locate(52.5, 13.4);
		start();
		await(() -> Prefs.getString(app, "adlib_dt", "cn").equals("DE"));
		assertEquals(System.currentTimeMillis(), Prefs.getLong(app, "adlib_dt", "cnr"), 5000);
		assertEquals(1, server.received("/system/geo/cntr/get").size());

		// Second launch, with cnr set moments ago: waiting 500 ms for background work and idling
		// still shows a single country request.
		start();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.received("/system/geo/cntr/get").size());
	}

	@Test
	public void statisticsTaskSendsTheStoredStatsAndClearsThem() throws Exception {
		MainActivity activity = start();
		Prefs.putBoolean(app, "adlib_dt", "ssf", true);
		StatsCollector collector = new StatsCollector(activity, "adlib_m");
		collector.onRequest(7, "alpha");
		// flush(true) writes banner 7's single request into adlib_m under s, which StatsTask then
		// posts to /statistics and empties.
		collector.flush(true);

		new StatsTask(Ad.getInstance(activity), Ad.appId).run();
		await(() -> Prefs.getString(app, "adlib_m", "s").equals(""));
		JSONObject sent = new JSONObject(last(server.received("/statistics")));
		assertEquals(1, sent.getInt("app_id"));
		JSONObject banner = sent.getJSONArray("banners").getJSONObject(0);
		assertEquals(7, banner.getInt("banner_id"));
		assertEquals(1, banner.getJSONObject("statistics").getJSONArray("requests").length());
	}

	@Test
	public void errorStatsTaskSendsTheThreeCountersAndClearsThemButSendsNoZeros() throws Exception {
		MainActivity activity = start();
		await(() -> Prefs.getLong(app, "adlib_dt", "std") != 0);
		Prefs.putBoolean(app, "adlib_dt", "ssf", true);
		// Seeds two of the three counters; the expected errors array still lists all three codes,
		// the unset one with count 0. A second run with every counter at 0 posts nothing, so
		// /errors keeps one body.
		Prefs.putInt(app, "adlib_er", "er", 2);
		Prefs.putInt(app, "adlib_er", "epj", 1);
		StatsSendTask task = new StatsSendTask(Ad.getInstance(activity), Ad.appId);

		task.run();
		await(() -> Prefs.getInt(app, "adlib_er", "er") == 0);
		JSONArray errors = new JSONObject(last(server.received("/errors"))).getJSONArray("errors");
		assertEquals("[{\"code\":0,\"count\":2},{\"code\":1,\"count\":1},{\"code\":2,\"count\":0}]", errors.toString());
		assertEquals(0, Prefs.getInt(app, "adlib_er", "epj"));

		task.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.received("/errors").size());
	}

	@Test
	public void activitiesBindFocusServiceWhoseCountReportsUsageAndStoresTheUserId() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		controller.stop();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		Prefs.putBoolean(app, "adlib_dt", "ssf", true);
		ServiceController<FocusService> service = Robolectric.buildService(FocusService.class).create().bind();
		// Moves the start time back by 90500 ms, so the screen-off report carries time_on 90, the
		// elapsed whole seconds. Its user_id is 0 because no uid is stored yet.
		Prefs.putLong(app, "adlib_dt", "st", Prefs.getLong(app, "adlib_dt", "st") - 90500);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		await(() -> Prefs.getInt(app, "adlib_dt", "uid") != 0);
		assertEquals("{\"app_id\":1,\"user_id\":0,\"time_on\":90}", last(server.received("/usage")));
		assertEquals(0, Prefs.getLong(app, "adlib_dt", "st"));

		// Screen on restarts the count from now, and unbinding then sends a second usage report
		// carrying the uid stored from the first response.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(System.currentTimeMillis(), Prefs.getLong(app, "adlib_dt", "st"), 5000);
		service.unbind();
		await(() -> server.received("/usage").size() == 2);
		assertTrue(last(server.received("/usage")).contains("\"user_id\":" + Prefs.getInt(app, "adlib_dt", "uid") + ","));
	}

	@Test
	public void withTheServerDownRequestsFailQuietlyAndCountWhileStatsAreOn() throws Exception {
		// With the server stopped before launch, the failed start-up request raises er to 1, stir
		// ends false and std stays 0.
		server.stop();
		Prefs.putBoolean(app, "adlib_dt", "ssf", true);
		MainActivity activity = start();
		await(() -> Prefs.getInt(app, "adlib_er", "er") == 1);
		await(() -> !Prefs.getBoolean(app, "adlib_dt", "stir", true));
		assertEquals(0, Prefs.getLong(app, "adlib_dt", "std"));

		Prefs.putString(app, "adlib_m", "s", "[{\"banner_id\":7,\"company\":\"alpha\",\"request_errors\":0,"
				+ "\"impression_errors\":0,\"requests\":[1],\"imps\":[],\"clicks\":[]}]");
		// Each of five failing StatsTask runs raises ssfc and ess by one. With the server still
		// down, the sixth run empties s and resets ssfc to 0.
		for (int failures = 1; failures <= 5; failures++) {
			// Effectively final copy, so the lambda can capture it.
			final int count = failures;
			new StatsTask(Ad.getInstance(activity), Ad.appId).run();
			await(() -> Prefs.getInt(app, "adlib_dt", "ssfc") == count);
			assertEquals(count, Prefs.getInt(app, "adlib_er", "ess"));
		}
		new StatsTask(Ad.getInstance(activity), Ad.appId).run();
		await(() -> Prefs.getString(app, "adlib_m", "s").equals(""));
		assertEquals(0, Prefs.getInt(app, "adlib_dt", "ssfc"));
	}
}
