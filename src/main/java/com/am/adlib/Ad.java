package com.am.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.am.adlib.request.DeviceInfo;
import com.am.adlib.stats.StatsCollector;
import com.am.adlib.network.AdRequestTask;
import com.am.adlib.network.TimeSync;

import java.util.Timer;

/**
 * Entry point of the library, used as a process-wide singleton. The static activity is replaced on
 * every getInstance call, so all banner methods act on the most recently passed activity.
 */
public class Ad {
	public final static String APP_ID_KEY = "app_id";
	public final static String BANNER_LAYOUT_ID_KEY = "banner_layout";
	public final static String DEFAULT_HEIGHT_KEY = "default_height";
	public final static String DEFAULT_WIDTH_KEY = "default_width";
	public final static String VERSION = "3.2.0.1";
	
	public static Activity activity;
	public static Class bannerClass;
	public static int appId;
	
	private static Ad instance = null;
	
	/**
	 * One minute (60000 ms) and five minutes (300000 ms), the periods for the two stats timers.
	 */
	private final int shortPeriod = 1000 * 60 * 1;
	private final int longPeriod = 1000 * 60 * 5;
	
	/**
	 * Runs once per process, because getInstance only builds the instance while it is null.
	 */
	private Ad(int appId){
		DeviceInfo.init(activity);
		
		new AdRequestTask(activity, appId).send();
		
		Prefs.remove(activity, "adlib_dt", "ip");
		
		// Each timer first runs after one full period, not right away. The Timer objects are not
		// kept, so they are never cancelled here.
		new Timer().scheduleAtFixedRate(new StatsSendTask(this, appId), longPeriod, longPeriod);
		new Timer().scheduleAtFixedRate(new StatsTask(this, appId), shortPeriod, shortPeriod);
		
		// Time sync runs only while the stored value reads as 0.
		if(Prefs.getLong(activity, "adlib_dt", "std") == 0)
			new TimeSync(activity).send();
	}
	
	/**
	 * A missing package or meta-data block becomes a RuntimeException. If the key is absent,
	 * Bundle.getInt returns 0.
	 */
	private static int readAppId(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(ai.metaData == null) throw new PackageManager.NameNotFoundException();
			return ai.metaData.getInt("com.am.adlib.appId");
		} catch(PackageManager.NameNotFoundException e) {
			throw new RuntimeException("You must set the com.am.adlib.appId value in the AndroidManifest.xml file");
		}
	}
	
	/**
	 * An appId of 0 means "not set". Assigning Ad.appId before the first call skips the manifest
	 * lookup.
	 */
	public static Ad getInstance(Activity activity) {
		Ad.activity = activity;
		if(instance == null) {
			if(appId == 0) appId = readAppId(activity);
			instance = new Ad(appId);
		}
		
		return instance;
	}
	
	/**
	 * bannerClass is static, so each new banner overwrites it. The loaders without a class
	 * argument set it to null. Every banner gets its own StatsCollector.
	 */
	private AdWebView createWebView(ViewGroup parentView, Class classToPromote, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign){
		bannerClass = classToPromote;
		StatsCollector statsManager = new StatsCollector(activity, "adlib_m");
		return new AdWebView(activity, statsManager, parentView, horizontalAlign, verticalAlign);
	}
	
	public AdWebView loadBanner(int layoutId){
		return loadBannerForClass(layoutId, null);
	}
	
	public AdWebView loadBannerAligned(int layoutId, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign){
		return inflateBanner(layoutId, null, horizontalAlign, verticalAlign);
	}
	
	public AdWebView loadBannerForClass(int layoutId, Class classToPromote){
		return inflateBanner(layoutId, classToPromote, HorizontalAlign.CENTER, VerticalAlign.BOTTOM);
	}
	
	/**
	 * Replaces the activity's whole content with a RelativeLayout that wraps the inflated layout.
	 * The banner is placed in the view whose id is named by BANNER_LAYOUT_ID_KEY. If that id does
	 * not exist (getIdentifier returns 0) or is not in the layout, the wrapper is used instead.
	 */
	public AdWebView inflateBanner(int layoutId, Class classToPromote, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign){
		int identifier = activity.getResources().getIdentifier(BANNER_LAYOUT_ID_KEY, "id", activity.getPackageName());
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		View customViews = activity.getLayoutInflater().inflate(layoutId, null, false);
		RelativeLayout auxiliaryView = new RelativeLayout(activity);
		auxiliaryView.addView(customViews, params);
		// The content view must be set before findViewById, because the layout is inflated without
		// a parent and can only be found once it is attached.
		activity.setContentView(auxiliaryView);
		
		ViewGroup parentView;
		if(identifier != 0){
			parentView = (ViewGroup) activity.findViewById(identifier);
		}else{
			parentView = auxiliaryView;
		}
		if(parentView == null){
			parentView = auxiliaryView;
		}
		
		return createWebView(parentView, classToPromote, horizontalAlign, verticalAlign);
	}
	
	public AdWebView attachBanner(View view){
		return attachBannerToClass(view, null);
	}
	
	public AdWebView attachBannerWithParams(View view, LayoutParams params) {
		return attachBannerWithParamsForClass(view, params, null);
	}
	
	public AdWebView attachBannerWithParamsAligned(View contentView, LayoutParams params, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign) {
		return attachBannerLayout(contentView, params, null, horizontalAlign, verticalAlign);
	}
	
	public AdWebView attachBannerWithParamsForClass(View contentView, LayoutParams params, Class classToPromote) {
		return attachBannerLayout(contentView, params, classToPromote, HorizontalAlign.CENTER, VerticalAlign.BOTTOM);
	}

	/**
	 * params apply to the wrapper passed to setContentView, while contentView always fills the
	 * wrapper.
	 */
	public AdWebView attachBannerLayout(View contentView, LayoutParams params, Class classToPromote, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign) {
		LayoutParams auxParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout auxiliaryView = new RelativeLayout(activity);
		auxiliaryView.addView(contentView, auxParams);
		activity.setContentView(auxiliaryView, params);
		
		return createWebView(auxiliaryView, classToPromote, horizontalAlign, verticalAlign);
	}
	
	public AdWebView attachBannerAligned(View view, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign){
		return attachBannerToClassAligned(view, null, horizontalAlign, verticalAlign);
	}
	
	public AdWebView attachBannerToClass(View contentView, Class classToPromote){
		return attachBannerToClassAligned(contentView, classToPromote, HorizontalAlign.CENTER, VerticalAlign.BOTTOM);
	}
	
	/**
	 * contentView must not already have a parent, or addView throws IllegalStateException.
	 */
	public AdWebView attachBannerToClassAligned(View contentView, Class classToPromote, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign){
		LayoutParams auxParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout auxiliaryView = new RelativeLayout(activity);
		auxiliaryView.addView(contentView, auxParams);
		activity.setContentView(auxiliaryView);
		
		return createWebView(auxiliaryView, classToPromote, horizontalAlign, verticalAlign); 
	}
}
