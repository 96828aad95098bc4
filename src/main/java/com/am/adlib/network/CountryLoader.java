/*
 * Fetches the country string from the geo endpoint and stores it with the fetch time in the data
 * store, where AdRequestTask reads it as cntr. send does nothing without a context; failures,
 * exceptions and a null response complete without cancelling.
 */
package com.am.adlib.network;

import android.content.Context;

import com.am.adlib.Prefs;

public class CountryLoader extends NetworkCallback {

    private Context context;
    private final String geoUrl = "http://adhub.example/system/geo/cntr/get";

    public CountryLoader(Context context) {
        this.context = context;
    }

    @Override
    protected void onFailure() {
        onComplete(false);
    }

    @Override
    public void send() {
        if (context != null) {
            new HttpRequest(context, this).execute(geoUrl);
        }
    }

    @Override
    protected void onException(Exception e) {
        onComplete(false);
    }

    @Override
    protected void onResponse(String response) {
        if (response != null) {
            Prefs.putString(context, Prefs.PREFS_DATA, Prefs.KEY_COUNTRY, response);
            // Wall-clock milliseconds of this fetch, stored next to the country.
            Prefs.putLong(context, Prefs.PREFS_DATA, Prefs.KEY_COUNTRY_TIME, System.currentTimeMillis());
        } else {
            onComplete(false);
        }
    }

    @Override
    protected void onComplete(boolean cancelled) {
        complete(cancelled);
    }

    @Override
    protected void onCancel() {
        onComplete(true);
    }
}
