/*
 * Keeps one shared instance filled in steps: getInstance sets the context, a login* call sets the
 * app id, the two setters add the return URL and callback, and login turns them into a sign-in URL
 * loaded in MainActivity's browser. The fields outlive each login, so one not set again keeps its
 * earlier value.
 */
package com.telvolio.webapp.social;

import android.content.Context;
import android.net.Uri;

import com.telvolio.webapp.activity.MainActivity;

/**
 * Signs in through a platform's own web sign-in page (OAuth 2, response type code), opened in
 * MainActivity's browser; the platform sends the page back to the forward url.
 */
public class LoginManager {
    private static LoginManager instance;

    private Context context;
    private String appId;
    private String forwardUrl;
    private String callbackMethod;

    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager();
        }
        // Replaced on every call; login casts this latest context to MainActivity.
        instance.context = context;
        return instance;
    }

    /**
     * Records only the id and returns this for chaining; nothing signs in until login.
     */
    public LoginManager loginQQ(String appId, String appSecret) {
        this.appId = appId;
        return this;
    }

    public LoginManager loginWeixin(String appId, String appSecret) {
        this.appId = appId;
        return this;
    }

    public LoginManager loginSina(String appKey) {
        this.appId = appKey;
        return this;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    /**
     * QQ and WEIXIN (any case) pick their own page; any other platform goes to Weibo's.
     */
    public void login(String platform) {
        Uri.Builder builder;
        if ("QQ".equalsIgnoreCase(platform)) {
            builder = Uri.parse("https://graph.qq.com/oauth2.0/authorize").buildUpon()
                    .appendQueryParameter("client_id", appId);
        } else if ("WEIXIN".equalsIgnoreCase(platform)) {
            builder = Uri.parse("https://open.weixin.qq.com/connect/qrconnect").buildUpon()
                    .appendQueryParameter("appid", appId)
                    .appendQueryParameter("scope", "snsapi_login");
        } else {
            builder = Uri.parse("https://api.weibo.com/oauth2/authorize").buildUpon()
                    .appendQueryParameter("client_id", appId);
        }
        builder.appendQueryParameter("redirect_uri", forwardUrl)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("state", callbackMethod);
        ((MainActivity) context).getBrowser().loadUrl(builder.build().toString());
    }
}
