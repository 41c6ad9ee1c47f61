/*
 * Holds feature switches and keys as a lazily built singleton: the first getInstance call reads
 * every value from resources, and later calls return that same object. The fields are public and
 * mutable, so a change made through one reference is seen by every caller.
 */
package com.telvolio.webapp.config;

import android.content.Context;
import android.content.res.Resources;

import com.kpbxpe.kdfdirc.R;

/**
 * The app's feature switches and keys, read once from its settings (res/values/config.xml).
 */
public class AppConfig {
    private static AppConfig instance;

    public boolean shareEnabled;
    public boolean loginEnabled;
    public boolean payEnabled;
    public boolean cacheEnabled;
    public boolean pushEnabled;
    public boolean tagEnabled;
    public boolean showHongbao;
    public String pushType;
    public String appId;
    public String appKey;

    private AppConfig(Resources res) {
        shareEnabled = res.getBoolean(R.bool.share_enabled);
        loginEnabled = res.getBoolean(R.bool.login_enabled);
        payEnabled = res.getBoolean(R.bool.pay_enabled);
        cacheEnabled = res.getBoolean(R.bool.cache_enabled);
        pushEnabled = res.getBoolean(R.bool.push_enabled);
        tagEnabled = res.getBoolean(R.bool.tag_enabled);
        showHongbao = res.getBoolean(R.bool.show_hongbao);
        pushType = res.getString(R.string.push_type);
        appId = res.getString(R.string.app_id);
        appKey = res.getString(R.string.app_key);
    }

    /**
     * Synchronized so two first calls on different threads cannot build two instances; the context
     * of any later call is ignored.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context.getResources());
        }
        return instance;
    }
}
