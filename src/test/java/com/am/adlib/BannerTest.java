package com.am.adlib;

import static com.am.adlib.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebViewClient;

import com.belvaren.secretcodes.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	static final String CONFIG = "{\"banner_active\":true,\"statistics\":true,\"banners_update_rate\":60,\"cbm\":2,\"cbs\":100,"
			+ "\"backfill\":{\"id\":3,\"company\":\"house\",\"refresh_rate\":30,\"is_url\":false,\"use_vp\":false,\"base_url\":\"file:///android_asset/\",\"text\":\"<b>backfill</b>\"},"
			+ "\"banners\":[BANNER]}";
	static final String URL_BANNER = "{\"id\":1,\"company\":\"alpha\",\"weight\":1,\"refresh_rate\":1,\"is_url\":true,\"use_vp\":true,\"base_url\":\"\",\"text\":\"http://adhub.example/b?m=PLACE_FOR_DEVICE_MODEL&ip=PLACE_FOR_IP\"}";

	ActivityController<MainActivity> controller;
	AdWebView view;

	@Before
	public void setUp() {
		resetAd();
	}

	AdWebView launch(String banner) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		if (banner != null) {
			Prefs.putBoolean(controller.get(), "adlib_dt", "ssf", true);
			Prefs.putString(controller.get(), "adlib_dt", "b", CONFIG.replace("BANNER", banner));
		}
		controller.pause().resume();
		return ReflectionHelpers.getField(controller.get(), "adWebView");
	}

	@Test
	public void rotation() throws Exception {
		view = launch(URL_BANNER);
		System.out.println("loaded " + shadowOf(view).getLastLoadedUrl());
		WebViewClient client = shadowOf(view).getWebViewClient();
		GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xffff0000, 0xff0000ff});
		view.setBackground(d);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("lp " + view.getLayoutParams().width + "x" + view.getLayoutParams().height + " dev " + com.am.adlib.request.DeviceInfo.getDefaultBannerWidth() + " root " + controller.get().getWindow().getDecorView().getWidth() + " parent " + ((View) view.getParent()).getWidth());
		ReflectionHelpers.setField(View.class, view, "mRight", 320);
		ReflectionHelpers.setField(View.class, view, "mBottom", 50);
		System.out.println("right " + view.getRight() + " vis " + view.getVisibility() + " " + view.getClass().getSuperclass().getSuperclass());
		System.out.println("size " + view.getWidth() + "x" + view.getHeight() + " " + view.hasRenderedContent());
		client.onPageFinished(view, "x");
		await(() -> view.closeButton.getVisibility() == View.VISIBLE);
		System.out.println("ticks " + view.tickCount);
	}
}
