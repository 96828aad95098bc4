/*
 * Click handler for the close button: it hides the button, then posts ClearHtmlRunnable to the
 * activity's UI thread to blank the banner page.
 */
package com.am.adlib;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

    final AdWebView webView;

    CloseButtonListener(AdWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        // Any exception from hiding the button or posting the runnable is swallowed, so the tap
        // simply has no effect.
        try {
            v.setVisibility(View.INVISIBLE);
            webView.activity.runOnUiThread(new ClearHtmlRunnable(this));
        } catch (Exception e) {}
    }
}
