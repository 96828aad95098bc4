/*
 * Robolectric tests of the AdWebView banners shown by the main activity. Each test turns stats on,
 * launches the activity, takes its adWebView field and then writes a config straight into prefs,
 * so nothing loads until resume() runs a pause/resume cycle. What the view loaded is read back
 * from the WebView shadow. Page events are fired by calling its WebViewClient directly, and stats
 * come from the adlib_m record that record() flushes.
 */
package com.am.adlib;

import static com.am.adlib.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.am.adlib.stats.StatsCollector;
import com.belvaren.secretcodes.GameActivity;
import com.belvaren.secretcodes.MainActivity;
import com.belvaren.secretcodes.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/**
	 * Requests to this host go through the HTTP proxy, so a server bound on the proxy port answers
	 * them.
	 */
	private static final String URL = "http://adhub.example/b";

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private AdWebView view;

	@Before
	public void setUp() {
		resetAd();
	}

	/**
	 * Values are spliced into the JSON text unescaped, so text must hold no double quote, which is
	 * why the HTML banners use single quotes. The refresh_rate of 30 is what the 25–30 s refresh
	 * check relies on.
	 */
	private static String banner(int id, boolean isUrl, String baseUrl, String text) {
		return "{\"id\":" + id + ",\"company\":\"c" + id + "\",\"weight\":1,\"refresh_rate\":30,\"is_url\":" + isUrl
				+ ",\"use_vp\":false,\"base_url\":\"" + baseUrl + "\",\"text\":\"" + text + "\"}";
	}

	/**
	 * cbm takes the close-button style, and the backfill is banner 3, HTML at the asset base URL.
	 * Each call replaces the stored config, so a second store switches the banner at the next
	 * resume.
	 */
	private void store(int crossStyle, String banner) {
		Prefs.putString(app, "adlib_dt", "b", "{\"banner_active\":true,\"statistics\":true,\"banners_update_rate\":60,"
				+ "\"cbm\":" + crossStyle + ",\"cbs\":100,\"backfill\":" + banner(3, false, "file:///android_asset/", "<b>backfill</b>")
				+ ",\"banners\":[" + banner + "]}");
	}

	/** Opens the start screen with stats on, then stores a config as the ad server would. */
	private void open(int crossStyle, String banner) {
		// Set before launch because a StatsCollector built while ssf is false records nothing, as
		// the last flush in the collector test shows.
		Prefs.putBoolean(app, "adlib_dt", "ssf", true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		view = ReflectionHelpers.getField(controller.get(), "adWebView");
		store(crossStyle, banner);
	}

	private void resume() {
		controller.pause().resume();
	}

	private WebViewClient client() {
		return shadowOf(view).getWebViewClient();
	}

	private void touch() {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	/** Flushes the view's stats and returns the stored record of a banner. */
	private JSONObject record(int id) throws Exception {
		// flush(false) merges pending events into the stored s array. Returns null when the id has
		// no record.
		view.statsManager.flush(false);
		JSONArray stored = new JSONArray(Prefs.getString(app, "adlib_m", "s"));
		for (int i = 0; i < stored.length(); i++) {
			if (stored.getJSONObject(i).getInt("banner_id") == id) return stored.getJSONObject(i);
		}
		return null;
	}

	/**
	 * Compares the size as WxH and counts every non-zero rule, so exactly the given rules must be
	 * TRUE and an extra one fails.
	 */
	private static void assertBanner(AdWebView banner, int width, int height, int... rules) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(width + "x" + height, params.width + "x" + params.height);
		int set = 0;
		for (int rule : params.getRules()) if (rule != 0) set++;
		assertEquals(rules.length, set);
		for (int rule : rules) assertEquals(RelativeLayout.TRUE, params.getRules()[rule]);
	}

	/**
	 * The default banner wraps the content's first child and is 320x50, so the test display is 320
	 * px wide. A requested width of 160 gives 160×50/320 = 25 high, and 640 is capped to 320x50. A
	 * fixed height of 20 gives 20×320/50 = 128 wide. The asserted rules differ per case; for
	 * example, CENTER yields only CENTER_VERTICAL.
	 */
	@Test
	public void bannerGoesIntoTheWrappedLayoutSizedAndAlignedByItsBox() {
		open(1, banner(1, true, "", URL));
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		ViewGroup wrapper = (ViewGroup) content.getChildAt(0);
		assertSame(controller.get().findViewById(R.id.startLayout), wrapper.getChildAt(0));
		assertSame(wrapper, view.getParent().getParent());
		assertBanner(view, 320, 50, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM);

		Ad ad = Ad.getInstance(controller.get());
		View page = new View(app);
		AdWebView banner = ad.attachBannerWithParamsAligned(page, new LayoutParams(160, LayoutParams.WRAP_CONTENT),
				HorizontalAlign.RIGHT, VerticalAlign.TOP);
		assertSame(page.getParent(), banner.getParent().getParent());
		assertBanner(banner, 160, 25, RelativeLayout.ALIGN_PARENT_RIGHT);
		banner = ad.attachBannerWithParamsAligned(new View(app), new LayoutParams(640, LayoutParams.WRAP_CONTENT),
				HorizontalAlign.LEFT, VerticalAlign.TOP);
		assertBanner(banner, 320, 50, RelativeLayout.ALIGN_PARENT_LEFT);
		banner = ad.attachBannerWithParamsAligned(new View(app), new LayoutParams(LayoutParams.WRAP_CONTENT, 100),
				HorizontalAlign.LEFT, VerticalAlign.CENTER);
		assertBanner(banner, 320, 50, RelativeLayout.CENTER_VERTICAL);
		banner = ad.attachBannerWithParamsAligned(new View(app), new LayoutParams(300, 20),
				HorizontalAlign.LEFT, VerticalAlign.TOP);
		assertBanner(banner, 128, 20, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
	}

	/**
	 * Placeholders are filled before loading and the URL is form-encoded, so the model's space
	 * becomes +. The load also carries a referer header.
	 */
	@Test
	public void urlBannerStoredAfterTheScreenOpenedLoadsOnResumeFilledEncodedAndWithTheReferer() {
		ShadowBuild.setModel("Galaxy S");
		open(1, banner(1, true, "", URL + "?m=PLACE_FOR_DEVICE_MODEL&ip=PLACE_FOR_IP"));
		Prefs.putString(app, "adlib_dt", "ip", "127.0.0.1");
		resume();
		assertEquals(URL + "?m=Galaxy+S&ip=127.0.0.1", shadowOf(view).getLastLoadedUrl());
		assertEquals("delta.example", shadowOf(view).getLastAdditionalHttpHeaders().get("referer"));
	}

	@Test
	public void htmlBannerLoadsFilledAndEscapedWithOrWithoutItsBaseUrl() {
		ShadowBuild.setModel("Galaxy S");
		open(1, banner(1, false, "", "<a href='x'>#1 100% PLACE_FOR_DEVICE_MODEL</a>"));
		resume();
		// The HTML is escaped so that ' becomes %27, # becomes %23 and % becomes %25, while spaces
		// stay. A banner with a base_url loads through loadDataWithBaseURL instead.
		assertEquals("<a href=%27x%27>%231 100%25 Galaxy S</a>", shadowOf(view).getLastLoadData().data);

		store(1, banner(2, false, "http://base.example/", "<p>'</p>"));
		resume();
		LoadDataWithBaseURL loaded = shadowOf(view).getLastLoadDataWithBaseURL();
		assertEquals("http://base.example/", loaded.baseUrl);
		assertEquals("<p>%27</p>", loaded.data);
	}

	@Test
	public void withoutNetworkThePlaceholderBannerShows() throws Exception {
		open(1, banner(1, true, "", URL));
		// With no active network, the view loads HTML pointing at banner.jpg under the asset base
		// URL, and that asset must decode as a bitmap.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		resume();
		LoadDataWithBaseURL loaded = shadowOf(view).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", loaded.baseUrl);
		assertTrue(loaded.data.contains("src=\"banner.jpg\""));
		assertNotNull(BitmapFactory.decodeStream(app.getAssets().open("banner.jpg")));
	}

	/**
	 * Native graphics lets the view draw real pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void renderedBannerShowsTheCloseButtonCountsAnImpressionAndRefreshesAfterItsRate() throws Exception {
		open(1, banner(1, true, "", URL));
		resume();
		// The host draws the page; Robolectric's WebView has no frame or pixels of its own.
		ReflectionHelpers.setField(View.class, view, "mRight", 320);
		ReflectionHelpers.setField(View.class, view, "mBottom", 50);
		// Gives the 320x50 frame a red-to-blue gradient to draw.
		view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {Color.RED, Color.BLUE}));
		client().onPageFinished(view, URL);
		// After the finished page, the close button appears and one impression is recorded. The
		// refresh fires 25–30 s out, from the banner's refresh_rate of 30 less the time already
		// spent.
		await(() -> view.closeButton.getVisibility() == View.VISIBLE);

		long delay = view.refreshTask.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue("" + delay, delay > 25000 && delay <= 30000);
		assertEquals(1, record(1).getJSONArray("imps").length());
	}

	/**
	 * With no frame or background set, the same finished page leads to the backfill, an impression
	 * error for banner 1 and a request for banner 3. Finishing the backfill page returns to
	 * LoadCurrentBanner and requests banner 1 again.
	 */
	@Test
	public void bannerNotRenderedInThreeTicksCountsAFailureLoadsTheBackfillThenRefreshes() throws Exception {
		open(1, banner(1, true, "", URL));
		resume();
		client().onPageFinished(view, URL);
		await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
		assertEquals("<b>backfill</b>", shadowOf(view).getLastLoadDataWithBaseURL().data);
		assertEquals(1, record(1).getInt("impression_errors"));
		assertEquals(1, record(3).getJSONArray("requests").length());

		client().onPageFinished(view, "file:///android_asset/");
		await(() -> view.lastEvent == BannerEvent.LoadCurrentBanner);
		assertEquals(2, record(1).getJSONArray("requests").length());
	}

	@Test
	public void loadErrorCountsAFailedRequestAndRefreshesAfterFiveSeconds() throws Exception {
		open(1, banner(1, true, "", URL));
		resume();
		// An error before the page finishes schedules the refresh 4–5 s out instead of after the
		// banner's 30 s, and counts a request error.
		client().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
		client().onPageFinished(view, URL);
		long delay = view.refreshTask.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue("" + delay, delay > 4000 && delay <= 5000);
		assertEquals(1, record(1).getInt("request_errors"));
	}

	@Test
	public void closeButtonTakesTheConfiguredStyleAndSizeAndAClickHidesItAndClearsThePage() {
		open(2, banner(1, true, "", URL));
		resume();
		// Style 2 with cbs 100 gives a 180 px wide drawable in a 50x16 button. A click hides the
		// button and loads a javascript: URL.
		assertEquals(180, view.closeButton.getDrawable().getIntrinsicWidth());
		assertEquals(50, view.closeButton.getLayoutParams().width);
		assertEquals(16, view.closeButton.getLayoutParams().height);

		view.closeButton.setVisibility(View.VISIBLE);
		view.closeButton.performClick();
		assertEquals(View.INVISIBLE, view.closeButton.getVisibility());
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));
	}

	@Test
	public void linkFollowedSoonAfterATouchCountsAClickAndOpensWhereItRedirects() throws Exception {
		// Bound on the proxy port, so the banner's link to adhub.example/go reaches it and gets a
		// 302 to the landing page. It is stopped in finally to free the port.
		HttpServer redirects = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("http.proxyPort")), 0);
		redirects.createContext("/go", exchange -> {
			exchange.getResponseHeaders().add("Location", "http://adhub.example/landing");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		redirects.start();
		try {
			open(1, banner(1, false, "", "<a href='http://adhub.example/go'>go</a>"));
			resume();
			// The touch just before the link makes it count as a click: the override returns true,
			// an ACTION_VIEW intent opens the redirect target and one click is recorded.
			touch();
			assertTrue(client().shouldOverrideUrlLoading(view, "http://adhub.example/go"));
			await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
			Intent opened = shadowOf(controller.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals("http://adhub.example/landing", opened.getDataString());
			assertEquals(1, record(1).getJSONArray("clicks").length());
		} finally {
			redirects.stop(0);
		}
	}

	@Test
	public void linkWithoutATouchOpensNothingAndALinkNothingOpensFallsBackToTheMarket() throws Exception {
		String link = "http://adhub.example/app?id=com.example.game";
		open(1, banner(1, true, "", URL));
		resume();
		// Without a touch, the link is still swallowed, but nothing opens and no click is counted.
		assertTrue(client().shouldOverrideUrlLoading(view, link));
		assertNull(shadowOf(controller.get()).peekNextStartedActivity());
		assertEquals(0, record(1).getJSONArray("clicks").length());

		// checkActivities(true) makes starting an intent that no activity resolves fail. The only
		// intent that can open is then the store URL built from the link's id parameter, which is
		// registered to resolve.
		shadowOf(app).checkActivities(true);
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.game"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "Store";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
		touch();
		client().shouldOverrideUrlLoading(view, link);
		await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
		assertEquals(market.getData(), shadowOf(controller.get()).getNextStartedActivity().getData());
	}

	@Test
	public void doubleTapsOnTheBannerAreConsumed() {
		open(1, banner(1, true, "", URL));
		// The second down comes 150 ms after the first, inside the double-tap timeout, so only it
		// is consumed.
		assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		view.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(view.onTouchEvent(MotionEvent.obtain(150, 150, MotionEvent.ACTION_DOWN, 10, 10, 0)));
	}

	@Test
	public void clickOnABannerForAClassStartsThatActivityAndFinishesTheCurrentOne() {
		open(1, banner(1, true, "", URL));
		// A banner bound to a class turns a touched link into starting GameActivity and finishing
		// the current activity.
		view = Ad.getInstance(controller.get()).loadBannerForClass(R.layout.activity_main, GameActivity.class);
		view.refresh();
		touch();
		client().shouldOverrideUrlLoading(view, "http://adhub.example/x");
		assertEquals(GameActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void collectorKeepsEventsPerRequestedBannerAndFlushMergesThemIntoTheStoredStats() throws Exception {
		Prefs.putBoolean(app, "adlib_dt", "ssf", true);
		StatsCollector collector = new StatsCollector(app, "adlib_m");
		// Banner 1 gets one event of each kind and banner 2 an impression.
		collector.onRequest(1, "alpha");
		collector.onImpression(1, "alpha");
		collector.onClick(1, "alpha", URL);
		collector.onRequestFailed(1, "alpha");
		collector.onImpressionFailed(1, "alpha");
		collector.onImpression(2, "beta");
		collector.flush(false);
		// Cuts the string at the requests key, so only banner 1's leading fields, order and error
		// counts are compared.
		assertEquals("[{\"banner_id\":1,\"company\":\"alpha\",\"request_errors\":1,\"impression_errors\":1,",
				Prefs.getString(app, "adlib_m", "s").replaceAll("\"requests.*", ""));

		// A second flush(true) merges into the stored array: banner 1 now has two requests and
		// keeps its click, and banner 2 stays second.
		collector.onRequest(1, "alpha");
		collector.onRequest(2, "beta");
		collector.flush(true);
		JSONArray stored = new JSONArray(Prefs.getString(app, "adlib_m", "s"));
		assertEquals(2, stored.length());
		assertEquals(2, stored.getJSONObject(0).getJSONArray("requests").length());
		assertEquals(1, stored.getJSONObject(0).getJSONArray("clicks").length());
		assertEquals(2, stored.getJSONObject(1).getInt("banner_id"));

		// With ssf off, a new collector stores nothing, so the array keeps two records.
		Prefs.putBoolean(app, "adlib_dt", "ssf", false);
		collector = new StatsCollector(app, "adlib_m");
		collector.onRequest(5, "off");
		collector.flush(true);
		assertEquals(2, new JSONArray(Prefs.getString(app, "adlib_m", "s")).length());
	}

	/**
	 * Geocoder shadow that returns one fixed address with two address lines.
	 */
	@Implements(Geocoder.class)
	public static class ShadowBerlinGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.GERMANY);
			address.setCountryCode("DE");
			address.setCountryName("Germany");
			address.setAdminArea("Berlin");
			address.setPostalCode("10117");
			address.setLocality("Mitte");
			address.setAddressLine(0, "Unter den Linden 1");
			address.setAddressLine(1, "10117 Berlin");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = ShadowBerlinGeocoder.class)
	public void placeholdersTakeTheDeviceTheNetworkAndTheResolvedLocation() throws Exception {
		locate(52.5, 13.25);
		// The assertion below expects operator 26201 to fill MCC with 262 and MNC with 1.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("26201");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		open(1, banner(1, true, "", URL + "?PLACE_FOR_LATITUDE,PLACE_FOR_LONGTITUDE,PLACE_FOR_COUNTRY_CODE,"
				+ "PLACE_FOR_COUNTRY_NAME,PLACE_FOR_ADMIN_AREA,PLACE_FOR_POSTAL_CODE,PLACE_FOR_LOCALITY,"
				+ "PLACE_FOR_FULL_ADDRESS,PLACE_FOR_MCC,PLACE_FOR_MNC,PLACE_FOR_ANDROID_ID,PLACE_FOR_DEVICE_API,"
				+ "PLACE_FOR_DEVICE_LOCALE"));
		// Waits for the location thread to store the geocoded country name before resume builds
		// the URL.
		await(() -> Prefs.getString(app, "adlib_dt", "cn").equals("Germany"));
		resume();
		// The two address lines are joined with ", " and form-encoded, which gives %2C and +.
		assertEquals(URL + "?52.5,13.25,DE,Germany,Berlin,10117,Mitte,Unter+den+Linden+1%2C+10117+Berlin,262,1,a1b2,"
				+ Build.VERSION.SDK_INT + "," + Locale.getDefault(), shadowOf(view).getLastLoadedUrl());
	}
}
