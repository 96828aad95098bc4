/*
 * Opens a clicked ad link outside the app on a background thread. The URL is first passed through
 * the view's resolveRedirect and then sent as a browsable VIEW intent. If no activity can handle
 * it, the text after the first '=' is treated as an app package name, and a Play Store details
 * link for that package is tried instead. Failures of this fallback are ignored.
 */
package com.am.adlib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class ExternalLinkOpener implements Runnable {

    final AdWebViewClient owner;
    final String url;
    final Context context;

    ExternalLinkOpener(AdWebViewClient owner, String url, Context context) {
        this.owner = owner;
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        String externalUrl = owner.webView.resolveRedirect(url);

        try {
            context.startActivity(browsableIntent(externalUrl));
        } catch (ActivityNotFoundException e) {
            try {
                String packageName = externalUrl.substring(externalUrl.indexOf("=") + 1);
                String marketUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                context.startActivity(browsableIntent(marketUrl));
            } catch (Exception e2) {}
        }
    }

    private static Intent browsableIntent(String link) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        return intent;
    }
}
