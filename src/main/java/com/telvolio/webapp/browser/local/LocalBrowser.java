package com.telvolio.webapp.browser.local;

import android.content.Context;
import android.text.format.DateUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * The app's browser, over the system WebView.
 */
public class LocalBrowser extends WebView {

    public LocalBrowser(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Pages open inside the app rather than in another browser.
        setWebViewClient(new WebViewClient());
    }

    /**
     * Deletes the files of the app's cache folder, and of its sub folders, that are older than
     * unit days.
     */
    public static void clearCacheFolder(Context context, int unit) {
        // DAY_IN_MILLIS is a long, so the product is a long and cannot overflow. Unit 7 gives a
        // cutoff of now minus 604,800,000 ms. Unit 0 clears every file last changed before now.
        clearFolder(context.getCacheDir(), System.currentTimeMillis() - unit * DateUtils.DAY_IN_MILLIS);
    }

    private static void clearFolder(File dir, long before) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a folder or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only files are deleted. Folders are kept even when emptied.
            if (file.isDirectory()) {
                clearFolder(file, before);
            } else if (file.lastModified() < before) {
                file.delete();
            }
        }
    }
}
