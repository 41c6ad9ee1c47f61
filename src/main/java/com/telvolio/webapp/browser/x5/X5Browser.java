package com.telvolio.webapp.browser.x5;

import android.content.Context;

import com.telvolio.webapp.browser.local.LocalBrowser;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's browser over Tencent's X5 web view.
 */
public class X5Browser extends WebView {

    public X5Browser(Context context) {
        super(context);
        // Scripts are on, as in LocalBrowser, so pages behave the same in either browser.
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Both browsers share one cache folder, so this is LocalBrowser's clearing.
     */
    public static void clearCacheFolder(Context context, int unit) {
        LocalBrowser.clearCacheFolder(context, unit);
    }
}
