/*
 * Static values read when sizing banners and filling URL placeholders. The only state is
 * screenWidth, which init(activity) reads from the default display. All four banner-size getters
 * derive from it, so each returns 0 until init has run. The other getters read Build, Locale, the
 * secure settings or the telephony service afresh on every call.
 */
package com.am.adlib.request;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device values for the banner size and the URL placeholders. init() takes the display metrics; a
 * banner is the screen width wide and keeps the 320:50 ratio.
 */
public class DeviceInfo {

	private static int screenWidth;

	public static void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
	}

	public static int getDefaultBannerWidth() {
		return screenWidth;
	}

	public static int getDefaultBannerHeight() {
		// Height is width × 50 / 320 with integer division: 320 px gives 50, and 1080 px gives
		// 54000 / 320 = 168 (168.75 truncated).
		return screenWidth * 50 / 320;
	}

	public static int getMaxBannerWidth() {
		return screenWidth;
	}

	public static int getMaxBannerHeight() {
		return screenWidth * 50 / 320;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getLocale() {
		return Locale.getDefault().toString();
	}

	/**
	 * getNetworkOperator returns the MCC and MNC as one digit string; BannerTest expects 26201 to
	 * fill the two placeholders with 262 and 1.
	 */
	public static String getMccMnc(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
	}
}
