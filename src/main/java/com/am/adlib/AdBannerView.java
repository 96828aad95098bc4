/*
 * Rotates ad banners inside an abstract WebView. It reads a stored JSON config into BannerConfig
 * and takes a weighted sequence of BannerInfo items from it. Each banner loads either as a URL
 * with placeholders filled or as HTML data. nextBanner walks that sequence through bannerIndex,
 * reloads the config when it runs out, and falls back to a built-in placeholder banner when
 * offline or when the list is empty. Subclasses supply refreshContent and onLoadBanner. showBanner
 * hands a banner to RequestRunner on the UI thread, scheduleRefresh arms a single one-shot refresh
 * timer, and startRenderCheck starts a one-second RetryTask timer. hasRenderedContent samples the
 * drawn pixels to see whether more than one coarse colour is present, and layoutBanner sizes the
 * view at a 320:50 ratio inside its parent.
 */
package com.am.adlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.am.adlib.network.NetworkUtils;
import com.am.adlib.request.DeviceInfo;
import com.am.adlib.request.LocationInfo;
import com.am.adlib.request.UrlParamFiller;
import com.am.adlib.stats.StatsCollector;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The implementation of banner on web view
 * 
 */

public abstract class AdBannerView extends WebView {
	
    /**
     * Also used as the company of the built-in default banner.
     */
    public static final String TAG = "AM";
    
    /**
     * The image source is relative, so it resolves against the asset base URL that the constructor
     * gives the default banner.
     */
    public static final String PLACEHOLDER_HTML = "<body style=\"margin: 0; padding: 0;\">" +
            "<a href=\"https://play.google.com/store/apps/details?id=com.example.demoapp\">" +
            "<img width=\"100%\" height=\"100%\" src=\"banner.jpg\"/></a></body>";

    /**
     * Serves both as the default banner's id and as the starting value of bannerIndex.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set to zero by startRenderCheck before each RetryTask timer starts.
     */
    int tickCount;
    protected BannerInfo defaultBanner;
    /**
     * Starts as defaultBanner, so there is always a banner to refer to before any config has
     * loaded.
     */
    protected BannerInfo displayedBanner;
    /**
     * Stays null until loadConfig parses a config successfully.
     */
    protected BannerInfo backfillBanner;
    
    /**
     * Holds BannerInfo items in play order. loadConfig replaces it with a freshly picked list and
     * reset empties it.
     */
    protected ArrayList banners;
    /**
     * Position of the next banner to take from banners. When it reaches banners.size(), nextBanner
     * reloads the config.
     */
    protected int bannerIndex;
    protected BannerConfig bannerConfig;
    protected Handler handler;
    protected final int refreshDelayMs = 5000;
    protected LocationInfo locationInfo;
    
    protected Context context;

    protected Activity activity;
    protected int bannerHeight;
    protected int bannerWidth;
    /**
     * Set and cleared together with refreshTask. scheduleRefresh arms a new refresh only while
     * both are null.
     */
    protected Timer refreshTimer = null;
    protected TimerTask refreshTask = null;
    protected BannerEvent lastEvent;
    /**
     * Wall-clock time in milliseconds of the most recent touch, written by onTouchEvent.
     */
    protected long lastTouchTime = 0;

    /**
     * Both the initial delay and the period of the RetryTask timer started by startRenderCheck.
     */
    private final long tickPeriodMs = 1000;

    final int maxRetryCount = 3;

    public String userIp = "";

    /**
     * Stays null when the one-argument constructor is used.
     */
    protected StatsCollector statsManager;

    /**
     * Creates the placeholder banner, the location helper and the WebView settings. Caching, zoom,
     * saved passwords and saved form data are turned off, and JavaScript is turned on.
     */
    public AdBannerView(Context context) {
        super(context);
        this.context = context;
        banners = new ArrayList();

        bannerConfig = new BannerConfig();

        defaultBanner = new BannerInfo(TAG, DEFAULT_INDEX);
        defaultBanner.setText(PLACEHOLDER_HTML);
        defaultBanner.setBaseUrl("file:///android_asset/");
        // Shows the placeholder until a real banner replaces it.
        displayedBanner = defaultBanner;
        handler = new Handler();

        locationInfo = new LocationInfo();
        locationInfo.init(context);
        
        WebSettings settings = getSettings();

        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        // A failure to get the cookie manager is ignored, so construction goes on without the
        // cookie setting.
        try{
        	CookieManager cookieManager = CookieManager.getInstance();
        	cookieManager.setAcceptCookie(false);	
        } catch(Exception e){}
    }

    /**
     * This is the only constructor that sets activity, and showBanner does nothing without one.
     */
    public AdBannerView(Activity activity, StatsCollector statsManager) {
        this(activity);

        this.activity = activity;
        this.statsManager = statsManager;

    }

    protected abstract void refreshContent();

    /**
     * Always rewinds bannerIndex to zero. Only a non-empty stored string is parsed; otherwise the
     * current banners list is kept as it is.
     */
    void loadConfig(){
    	String json = Prefs.getString(context, "adlib_dt", "b");
    	bannerIndex = DEFAULT_INDEX;
    	if (!json.equals("")){
    		try{
    			// If parsing throws, neither backfillBanner nor banners is touched, because both
    			// are assigned only after loadFromJson returns.
    			bannerConfig.loadFromJson(context, json);
    			backfillBanner = bannerConfig.getBackfill();
    			banners = bannerConfig.pickBanners();
			} catch (Exception e) {
				// A parse failure is only counted as an impression error; the previous banner list
				// stays in use.
				StatsCollector.incrementImpressionErrors(context);
			}
    	}
    }
    
    /**
     * Chooses the wide viewport per banner, then fills placeholders and loads the text either as a
     * URL or as HTML. The boolean passed to fillPlaceholders tells which kind it is.
     */
    void loadBanner(BannerInfo banner) {
		getSettings().setUseWideViewPort(banner.isUseVp());			

    	String text = banner.getText();
    	if (banner.isUrl()) {
    		text = UrlParamFiller.fillPlaceholders(context, locationInfo, text, true, this);
			Map map = new HashMap();
			// URL banners are requested with a fixed referer header.
			map.put("referer", "delta.example");
    		loadUrlWithHeaders(text, map);
    	} else {
    		text = UrlParamFiller.fillPlaceholders(context, locationInfo, text, false, this);
    		String baseUrl = banner.getBaseUrl();
			// An empty base URL means the HTML loads as plain data with no base for relative
			// links.
			if (baseUrl.equals("")) loadHtml(text);
			else loadHtmlWithBase(baseUrl, text);
    	}
    }
    
    /**
     * Clears the cache, history and cookies before each load, ignoring any failure, so the banner
     * starts without state left by the previous one.
     */
    private void loadHtml(String text) {
		try{
			clearCache(true);
			clearHistory();
			clearCookies();
		} catch(Exception e){}
    	// The text must be escaped first, because loadData builds a data URL in which '#' would
    	// begin a fragment and '%' would begin an escape.
    	String data = escapeUrl(text);
    	loadData(data, "text/html", "UTF-8");
	}
    
    /**
     * Returns true when the drawn view shows more than one color bucket.
     */
    final boolean hasRenderedContent() {
        // Colour buckets are counted across up to four sampling passes that share one histogram.
        // Each pass checks for two non-empty buckets before adding the next pixel, and stops as
        // soon as that check is true.
        boolean multitoneFound = false;
        try {
            // The drawing cache is switched on only to get a bitmap, and it is switched off again
            // after the try block even when an exception occurs.
            setDrawingCacheEnabled(true);
            Bitmap bitmap = getDrawingCache();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // 4 levels per RGB channel, 64 buckets
            int[] colors = new int[64];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            //first pass over the width
            for (int i = 0; i < width; i++) {
                // The first pass reads the middle row, at index (height/2)*width + column.
                int color = pixels[height / 2 * width + i];
                multitoneFound = hasMultipleColorBuckets(colors);
                if (multitoneFound) 
                    break;
                addColorToHistogram(color, colors);
            }
            
            //second pass over the height
            if (!multitoneFound) {
                for (int i = 0; i < height; i++) {
                    // The second pass reads the middle column, at index row*width + width/2.
                    int color = pixels[i * width + width / 2];
                    multitoneFound = hasMultipleColorBuckets(colors);
                    if (multitoneFound) 
                        break;
                    addColorToHistogram(color, colors);
                }
            }

            //third pass stepping along the shorter side
            if (!multitoneFound) {
                int longer = width >= height ? width : height;
                int shorter = width >= height ? height : width;
                // Integer ratio of the sides. For example, 320x50 gives diff 6, while a square
                // view gives 1, and then counter % 1 is always 0, so the inner loop never runs.
                int diff = longer / shorter;
                int counter = 0;
                for (int i = 0; i < shorter; i++) {
                    counter++;
                    while (counter % diff != 0) {
                        counter++;
                        // With diff 6, row i=1 starts at counter 7 and reads indices 8, 9, 10, 11
                        // and 12 before counter reaches 12 and the loop stops.
                        int color = pixels[i * counter];
                        multitoneFound = hasMultipleColorBuckets(colors);
                        if (multitoneFound) 
                            break;
                        addColorToHistogram(color, colors);
                    }
                    if (multitoneFound) break;
                }
            }

            //fourth pass along the shorter side in reverse
            if (!multitoneFound) {
                int longer = width >= height ? width : height;
                int shorter = width >= height ? height : width;
                int diff = longer / shorter;
                int counter = 0;
                // Same sampling as the third pass, but the rows run from the last one back to zero
                // while counter keeps growing.
                for (int i = shorter - 1; i >= 0; i--) {
                    counter++;
                    while (counter % diff != 0) {
                        counter++;
                        int color = pixels[i * counter];
                        multitoneFound = hasMultipleColorBuckets(colors);
                        if (multitoneFound) 
                            break;
                        addColorToHistogram(color, colors);
                    }
                    if (multitoneFound) break;
                }
            }
        } catch (Exception e) {
            // Any failure, such as having no drawing-cache bitmap yet, is reported as no content
            // found.
            multitoneFound = false;
        }
        
        setDrawingCacheEnabled(false);
        return multitoneFound;
    }

	/**
	 * CookieManager is a process-wide singleton, so this removes the cookies of every WebView in
	 * the app, not only this one's.
	 */
	private void clearCookies() {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

    /**
     * Drops each channel into four levels of 64, which makes the bucket 16*(red/64) + 4*(green/64)
     * + blue/64. For example, red 200, green 10 and blue 100 give 48 + 0 + 1 = bucket 49.
     */
    private void addColorToHistogram(int color, int[] colors) {
        
        int alpha = Color.alpha(color);
        // Fully transparent pixels are not counted, so an unpainted view cannot fill a bucket.
        if (alpha == 0) 
            return;
        
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        
        if (red < 64) {
            if (green < 64) {
                if (blue < 64) {
                    colors[0]++;
                } else if (blue < 128) {
                    colors[1]++;
                } else if (blue < 192) {
                    colors[2]++;
                } else {
                    colors[3]++;
                }
            } else if (green < 128) {
                if (blue < 64) {
                    colors[4]++;
                } else if (blue < 128) {
                    colors[5]++;
                } else if (blue < 192) {
                    colors[6]++;
                } else {
                    colors[7]++;
                }
            } else if (green < 192) {
                if (blue < 64) {
                    colors[8]++;
                } else if (blue < 128) {
                    colors[9]++;
                } else if (blue < 192) {
                    colors[10]++;
                } else {
                    colors[11]++;
                } 
            } else {
                if (blue < 64) {
                    colors[12]++;
                } else if (blue < 128) {
                    colors[13]++;
                } else if (blue < 192) {
                    colors[14]++;
                } else {
                    colors[15]++;
                } 
            }
        } else if (red < 128) {
            if (green < 64) {
                if (blue < 64) {
                    colors[16]++;
                } else if (blue < 128) {
                    colors[17]++;
                } else if (blue < 192) {
                    colors[18]++;
                } else {
                    colors[19]++;
                }
            } else if (green < 128) {
                if (blue < 64) {
                    colors[20]++;
                } else if (blue < 128) {
                    colors[21]++;
                } else if (blue < 192) {
                    colors[22]++;
                } else {
                    colors[23]++;
                }
            } else if (green < 192) {
                if (blue < 64) {
                    colors[24]++;
                } else if (blue < 128) {
                    colors[25]++;
                } else if (blue < 192) {
                    colors[26]++;
                } else {
                    colors[27]++;
                } 
            } else {
                if (blue < 64) {
                    colors[28]++;
                } else if (blue < 128) {
                    colors[29]++;
                } else if (blue < 192) {
                    colors[30]++;
                } else {
                    colors[31]++;
                } 
            }
        } else if (red < 192) {
            if (green < 64) {
                if (blue < 64) {
                    colors[32]++;
                } else if (blue < 128) {
                    colors[33]++;
                } else if (blue < 192) {
                    colors[34]++;
                } else {
                    colors[35]++;
                }
            } else if (green < 128) {
                if (blue < 64) {
                    colors[36]++;
                } else if (blue < 128) {
                    colors[37]++;
                } else if (blue < 192) {
                    colors[38]++;
                } else {
                    colors[39]++;
                }
            } else if (green < 192) {
                if (blue < 64) {
                    colors[40]++;
                } else if (blue < 128) {
                    colors[41]++;
                } else if (blue < 192) {
                    colors[42]++;
                } else {
                    colors[43]++;
                } 
            } else {
                if (blue < 64) {
                    colors[44]++;
                } else if (blue < 128) {
                    colors[45]++;
                } else if (blue < 192) {
                    colors[46]++;
                } else {
                    colors[47]++;
                } 
            }
        } else {
            if (green < 64) {
                if (blue < 64) {
                    colors[48]++;
                } else if (blue < 128) {
                    colors[49]++;
                } else if (blue < 192) {
                    colors[50]++;
                } else {
                    colors[51]++;
                }
            } else if (green < 128) {
                if (blue < 64) {
                    colors[52]++;
                } else if (blue < 128) {
                    colors[53]++;
                } else if (blue < 192) {
                    colors[54]++;
                } else {
                    colors[55]++;
                }
            } else if (green < 192) {
                if (blue < 64) {
                    colors[56]++;
                } else if (blue < 128) {
                    colors[57]++;
                } else if (blue < 192) {
                    colors[58]++;
                } else {
                    colors[59]++;
                } 
            } else {
                if (blue < 64) {
                    colors[60]++;
                } else if (blue < 128) {
                    colors[61]++;
                } else if (blue < 192) {
                    colors[62]++;
                } else {
                    colors[63]++;
                } 
            }
            
        }
    }
    
    /**
     * Does the same state clearing as loadHtml, but the escaped HTML loads with a base URL so that
     * relative links resolve against it.
     */
    private void loadHtmlWithBase(String baseUrl, String text) {
		try{
			clearCache(true);
			clearHistory();
			clearCookies();
		} catch(Exception e){}
    	String data = escapeUrl(text);
    	loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
	}

	/**
	 * Clears state the same way, then loads the filled URL with the given extra request headers.
	 */
	private void loadUrlWithHeaders(String url, Map map) {
		try{
			clearCache(true);
			clearHistory();
			clearCookies();
		} catch(Exception e){}
		loadUrl(url, map);
	}

	/**
	 * Counts the buckets that hold at least one pixel. Two or more of them count as multi-tone
	 * content.
	 */
	private boolean hasMultipleColorBuckets(int[] colors) {
        int counter = 0;
        for (int i : colors) {
            if (i > 0)  {
                counter++;
            }
        }
        
        return counter > 1;
    }

	/**
	 * Percent-encodes the characters ', # and % in the given html.
	 * @param text html to encode
	 * @return encoded html
	 */

	private String escapeUrl(String text) {
		// Turns the text "50% #1" into "50%25 %231". All other characters are copied unchanged.
		final StringBuilder sb = new StringBuilder();
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final char c = text.charAt(i);
            switch(c) {
            case '\'':
                sb.append("%27");
                break;
            case '#':
                sb.append("%23");
                break;
            case '%':
                sb.append("%25");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
	}

    /**
     * After this call bannerIndex is 0 and the list is empty, so the next nextBanner call triggers
     * loadConfig.
     */
    public void reset() {
        stopRefreshTimer();
        bannerIndex = DEFAULT_INDEX;
        banners.clear();
    }

    /**
     * Returns defaultBanner when offline or when taking a banner fails, for example when the
     * reloaded list is still empty and get throws.
     */
    protected BannerInfo nextBanner() {
    	BannerInfo nextBanner = defaultBanner;
        try {
            if (NetworkUtils.isConnected(context)) { 
            	// Running off the end of the list reloads the stored config, which also rewinds
            	// bannerIndex to zero.
            	if (bannerIndex >= banners.size()) 
            		loadConfig();
            	// The post-increment moves the index forward only when get succeeds.
            	nextBanner = (BannerInfo) banners.get(bannerIndex++);
            }
        } catch (Exception e) {}
        return nextBanner;
    }

    /**
     * Each call starts a new Timer that no field keeps, so stopRefreshTimer does not cancel it.
     */
    protected void startRenderCheck() {
        tickCount = 0;
        RetryTask retryTask = new RetryTask(this);
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(retryTask, tickPeriodMs, tickPeriodMs);
    }

    /**
     * Cancels both the task and its timer, then nulls them so that scheduleRefresh can arm a new
     * refresh.
     */
    protected void stopRefreshTimer() {
        if (refreshTimer != null && refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
    
	/**
	 * Follows redirects by hand, recursing on the Location header of every 3xx response, and
	 * returns the final URL. For example, a 302 pointing to B, where B answers 200, returns B. Any
	 * exception returns the URL of the current step unchanged.
	 */
	protected String resolveRedirect(String url) {
		try{
			URL url2 = new URL(url);
			HttpURLConnection c = (HttpURLConnection) url2.openConnection();
			// Automatic redirect following is turned off so the Location header of each hop can be
			// read.
			c.setInstanceFollowRedirects(false);
			c.connect();
			int r = c.getResponseCode();
			String locationHeader = c.getHeaderField("Location");
			c.disconnect();
			
			if (r / 100 == 3) {
				url = resolveRedirect(locationHeader);
			}			
		} catch(Exception e) {
		}
		
		return url;
	}

	protected abstract void onLoadBanner();

	/**
	 * Has no effect while a refresh is already pending. BannerRefreshTask runs once on the Timer's
	 * thread after delayMs.
	 */
	protected void scheduleRefresh(int delayMs) {
		if (refreshTimer == null && refreshTask == null) {
	    	refreshTimer = new Timer();
	    	refreshTask = new BannerRefreshTask(this);
	    	refreshTimer.schedule(refreshTask, delayMs);    		
		}
	}

    /**
     * Derives a 320:50 banner from the parent's layout width and height, where values of zero or
     * below, such as the MATCH_PARENT and WRAP_CONTENT constants, count as unset. It then adds
     * alignment rules for each dimension that is not WRAP_CONTENT.
     */
    protected void layoutBanner(ViewGroup rootView, HorizontalAlign horiz, VerticalAlign vert) {
        int boxWidth = 0;
        int boxHeight = 0;
        try {
        	ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
        	boxWidth = rootParams.width;
        	boxHeight = rootParams.height;

    		// If both dimensions are unset, DeviceInfo's default banner size is used.
    		if (boxWidth <= 0 && boxHeight <= 0) {
                bannerWidth = DeviceInfo.getDefaultBannerWidth();
                bannerHeight = DeviceInfo.getDefaultBannerHeight();
        	} else if (boxWidth >= 0 && boxHeight <= 0) {
                bannerWidth = boxWidth;
                // A set width of 640 gives a height of 640*50/320 = 100, which is then capped at
                // DeviceInfo's maximum banner height, with the width scaled back to match.
                bannerHeight = bannerWidth * 50/320;
                if (bannerHeight > DeviceInfo.getMaxBannerHeight()) {
                    bannerHeight = DeviceInfo.getMaxBannerHeight();
                    bannerWidth = bannerHeight * 320 / 50;
                }
    		} else if (boxWidth <= 0 && boxHeight >= 0) {
                bannerHeight = boxHeight;
                bannerWidth = bannerHeight * 320/50;
                if (bannerWidth > DeviceInfo.getMaxBannerWidth()) {
                    bannerWidth = DeviceInfo.getMaxBannerWidth();
                    bannerHeight = bannerWidth * 50 / 320;
                }
            } else {
                // Both dimensions are set, so the banner fits inside the box. For a 480x60 box the
                // height would be 75, which is above 60, so it becomes 60 and the width 60*320/50
                // = 384.
                bannerWidth = boxWidth;
                bannerHeight = bannerWidth * 50/320;
                if (bannerHeight > boxHeight) {
                    bannerHeight = boxHeight;
                    bannerWidth = bannerHeight * 320 / 50;
                }
            }
        } catch (NullPointerException e) {
            // If the parent has no layout params, the default size is used. boxWidth and boxHeight
            // then stay 0, so both alignment rules are still added.
            bannerWidth = DeviceInfo.getDefaultBannerWidth();
            bannerHeight = DeviceInfo.getDefaultBannerHeight();
        } 

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        
        if (boxWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {        
	    	if (horiz == HorizontalAlign.LEFT) {
	    		// The value -1 is RelativeLayout.TRUE, which turns the rule on.
	    		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
	    	} else if (horiz == HorizontalAlign.RIGHT){
	    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
	    	} else {
	    		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
	    	}
        }
        if (boxHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
	    	if (vert == VerticalAlign.TOP) {
	    		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
	    	} else if (vert == VerticalAlign.CENTER){
	    		params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
	    	} else {
	    		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
	    	}
        }
        setLayoutParams(params);
    }

    protected void showBanner(BannerInfo banner){
		new StringBuilder().append("CURRENT BANNER: ").append(bannerIndex).append("/").
		append(banners.size()).append(". COMPANY: ").append(banner.getCompany());
		// Shows nothing when the view was built without an Activity. Otherwise RequestRunner runs
		// on the UI thread, as WebView calls require.
		if (activity != null) activity.runOnUiThread(new RequestRunner(this, banner));
	}

	/**
	 * Drops the current rotation before asking the subclass for new content, so the config is
	 * re-read.
	 */
	public void refresh() {
		reset();
		refreshContent();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Records the touch time, then lets the normal WebView handling go on.
		lastTouchTime = System.currentTimeMillis();
		return super.onTouchEvent(event);
	}
	
}
