/*
 * Looks up the external IP from a public service and stores the response text under KEY_IP;
 * AdRequestTask starts it when the config needs an IP and none is stored. A failure, an exception
 * or a null response completes without cancelling and leaves KEY_IP empty, so the next parsed
 * config starts another lookup.
 */
package com.am.adlib.network;

import android.content.Context;

import com.am.adlib.Prefs;

public class IpLoader extends NetworkCallback {

        private Context context;
        private String ipUrl = "http://api.externalip.net/ip";

        public IpLoader(Context context) {
                this.context = context;
        }

        @Override
        protected void onFailure() {
                onComplete(false);
        }

        @Override
        public void send() {
                if (context != null) {
                        new HttpRequest(context, this).execute(ipUrl);
                }
        }

        @Override
        protected void onException(Exception e) {
                onComplete(false);
        }

        @Override
        protected void onResponse(String response) {
                if (response != null) {
                        Prefs.putString(context, Prefs.PREFS_DATA, Prefs.KEY_IP, response);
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
