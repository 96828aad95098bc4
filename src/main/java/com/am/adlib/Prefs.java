/*
 * Static wrappers around SharedPreferences for the library's three private stores, which are named
 * by the PREFS_ constants, along with the short key names kept in them. Every accessor is
 * synchronized on the Prefs class, so calls from timer, network and UI threads run one at a time
 * here, and each write commits synchronously. When a key is missing or holds a value of another
 * type, the getters return a fixed fallback instead of throwing: an empty string, 0, or the
 * caller's default.
 */
package com.am.adlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Prefs {

    /**
     * Store names passed as the prefs argument; each one maps to its own private preferences file.
     */
    public static final String PREFS_DATA = "adlib_dt";
    public static final String PREFS_MAIN = "adlib_m";
    public static final String PREFS_ERROR = "adlib_er";

    /**
     * Data-store keys used by the shown code: KEY_BODY holds the last ad response, KEY_TIME_DIFF
     * the clock offset, KEY_COUNTRY and KEY_COUNTRY_TIME the country and when it was fetched,
     * KEY_IP the external IP, KEY_SSF the statistics flag, and KEY_USER_ID the id assigned by the
     * server.
     */
    public static final String KEY_BODY = "b";
    public static final String KEY_START_TIME = "st";
    public static final String KEY_TIME_DIFF = "std";
    public static final String KEY_TIME_SYNC_IN_PROGRESS = "stir";
    public static final String KEY_COUNTRY = "cn";
    public static final String KEY_COUNTRY_TIME = "cnr";
    public static final String KEY_IP = "ip";
    public static final String KEY_SSF = "ssf";
    public static final String KEY_EPJ = "epj";
    public static final String KEY_USER_ID = "uid";
    public static final String KEY_ESS = "ess";

    public static final String KEY_SS = "s";
    public static final String KEY_ERROR = "er";

    public static final String KEY_SSFC = "ssfc";
    public static final String KEY_ESSFC = "essfc";

    public static synchronized void putString(Context context, String prefs, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(key, value);
        // commit blocks until the value is stored; its boolean result is ignored, so a failed
        // write goes unnoticed.
        editor.commit();
    }

    public static synchronized String getString(Context context, String prefs, String key) {
        // Fallback returned both for a missing key, through the getString default, and for a type
        // mismatch, through the catch below.
        String val = "";

        try {
            SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
            val = settings.getString(key, "");
        } catch (ClassCastException e) {}

        return val;
    }

    public static synchronized void putLong(Context context, String prefs, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static synchronized long getLong(Context context, String prefs, String key) {
        // 0 also means unset, so a stored 0 and a missing key look the same to callers.
        long val = 0;

        try {
            SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
            val = settings.getLong(key, 0);
        } catch (ClassCastException e) {}

        return val;
    }

    public static synchronized void putInt(Context context, String prefs, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static synchronized int getInt(Context context, String prefs, String key) {
        int val = 0;

        try {
            SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
            val = settings.getInt(key, 0);
        } catch (ClassCastException e) {}

        return val;
    }

    public static synchronized void putBoolean(Context context, String prefs,
                                               String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Unlike the other getters, the caller picks the fallback, which is used both for a missing
     * key and for a type mismatch.
     */
    public static synchronized boolean getBoolean(Context context, String prefs, String key, boolean defaultValue) {
        boolean val = defaultValue;

        try {
            SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
            val = settings.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {}

        return val;
    }

    public static synchronized void remove(Context context, String prefs, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);

        // The contains check avoids opening an editor and committing when there is nothing to
        // remove.
        if (settings.contains(key)) {
            Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Removes every key in the named store in a single commit.
     */
    public static synchronized void clear(Context context, String prefs) {
        SharedPreferences settings = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }
}
