/*
 * Fetches the ad configuration. send posts the app id, library version and stored country as a
 * form to the ad handler, and onResponse parses the reply into a BannerConfig. A reply that parses
 * saves the statistics flag and the raw body to the data store, starts an IpLoader when the config
 * has an IP placeholder and no IP is stored, and keeps the config's refresh interval. Responses,
 * failures and exceptions all end in onComplete, which passes that interval on to complete;
 * failures and exceptions also count a request error.
 */
package com.am.adlib.network;

import android.content.Context;

import com.am.adlib.Ad;
import com.am.adlib.BannerConfig;
import com.am.adlib.Prefs;
import com.am.adlib.stats.StatsCollector;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class AdRequestTask extends NetworkCallback {

    private Context context;
    private int appId;
    private String requestUrl;
    private final String defaultUrl = "http://adhub.example/handler/3/1/get";
    /**
     * Stays 0 until a response parses, so a completion after a failure passes 0 as the interval.
     */
    private int refreshIntervalMs;

    public AdRequestTask(Context context, int appId) {
        this.context = context;
        this.appId = appId;
        this.requestUrl = defaultUrl;
    }

    @Override
    public void onFailure() {
        StatsCollector.incrementRequestErrors(context);
        onComplete(false);
    }

    @Override
    public void send() {
        try {
            // The capacity of 2 is only a sizing hint; three pairs are added.
            List<NameValuePair> values = new ArrayList<NameValuePair>(2);
            values.add(new BasicNameValuePair("app_id", appId + ""));
            values.add(new BasicNameValuePair("b_version", Ad.VERSION));
            // Empty when CountryLoader has not stored a country yet, in which case an empty cntr
            // value is sent.
            String country =  Prefs.getString(context, Prefs.PREFS_DATA, Prefs.KEY_COUNTRY);
            values.add(new BasicNameValuePair("cntr", country));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(values);
            new HttpRequest(context, this).execute(requestUrl, entity);
        } catch (Exception e) {}
    }

    @Override
    public void onException(Exception e) {
        StatsCollector.incrementRequestErrors(context);
        onComplete(false);
    }

    @Override
    public void onResponse(String result) {
        if (result != null) {
            try {
                BannerConfig config = new BannerConfig();
                config.loadFromJson(context, result);

                refreshIntervalMs = config.getRefreshIntervalMs();

                Prefs.putBoolean(context, Prefs.PREFS_DATA, Prefs.KEY_SSF, config.isStatisticsEnabled());
                // Both values are written only after loadFromJson succeeds, so a malformed reply
                // keeps the previous flag and body.
                Prefs.putString(context, Prefs.PREFS_DATA, Prefs.KEY_BODY, result);

                // The lookup runs only while no IP is stored; once IpLoader saves one, later
                // configs skip it.
                if (config.hasIpPlaceholder() && Prefs.getString(context, Prefs.PREFS_DATA,
                        Prefs.KEY_IP).equals("")) {
                    new IpLoader(context).send();
                }

                config.logBanners();
            } catch (Exception e) {
                // A parse failure counts as an impression error rather than a request error, and
                // onComplete still runs below.
                StatsCollector.incrementImpressionErrors(context);
            }
        }

        onComplete(false);
    }

    @Override
    public void onComplete(boolean cancelled) {
        complete(cancelled, refreshIntervalMs);
    }

    @Override
    public void onCancel() {
        onComplete(true);
    }
}
