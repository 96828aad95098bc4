/*
 * Measures the offset between the device clock and the server clock and stores it in milliseconds
 * under KEY_TIME_DIFF. The KEY_TIME_SYNC_IN_PROGRESS flag marks a running sync: send sets it
 * before the request, and both a non-null response and onComplete clear it.
 */
package com.am.adlib.network;

import android.content.Context;

import com.am.adlib.Prefs;

public class TimeSync extends NetworkCallback {

        private Context context;
        private final String timeUrl = "http://adhub.example/system/time/get";

        public TimeSync(Context context) {
                this.context = context;
        }

        @Override
        public void onFailure() {
                onComplete(false);
        }

        @Override
        public void send() {
                if (context != null) {
                        Prefs.putBoolean(context, Prefs.PREFS_DATA, Prefs.KEY_TIME_SYNC_IN_PROGRESS, true);
                        new HttpRequest(context, this).execute(timeUrl);
                }
        }

        @Override
        public void onException(Exception e) {
                onComplete(false);
        }

        @Override
        public void onResponse(String response) {
                if (response != null) {
                        Prefs.putBoolean(context, Prefs.PREFS_DATA, Prefs.KEY_TIME_SYNC_IN_PROGRESS, false);

                        long current = System.currentTimeMillis();
                        try {
                                // The server time is read as seconds; '100' becomes 100000 ms. If
                                // parsing fails, current stays at the local time and the stored
                                // diff is about 0.
                                current = Long.valueOf(response) * 1000;
                        } catch (Exception e) {}

                        // Positive when the device clock is ahead of the server; local 100500 ms
                        // against server 100000 ms gives 500.
                        long diff = System.currentTimeMillis() - current;
                        Prefs.putLong(context, Prefs.PREFS_DATA, Prefs.KEY_TIME_DIFF, diff);
                } else {
                        onComplete(false);
                }
        }

        @Override
        public void onComplete(boolean cancelled) {
                // Cleared here as well, so failures, exceptions and cancels do not leave the flag
                // set.
                Prefs.putBoolean(context, Prefs.PREFS_DATA, Prefs.KEY_TIME_SYNC_IN_PROGRESS, false);
                complete(cancelled);
        }

        @Override
        public void onCancel() {
                onComplete(true);
        }
}
