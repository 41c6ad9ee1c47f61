/*
 * Forwards page push requests to the JPush and Xiaomi push SDKs.
 */
package com.telvolio.webapp.component;

import android.content.Context;

import com.telvolio.webapp.callback.JsCallbackStore;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

public class PushComponent {

    public static void jpushSetTag(Context context, Set<String> tags, String callbackMethod) {
        // The page function is stored in the shared JsCallbackStore before the tags are sent; this
        // method itself returns nothing to the page.
        JsCallbackStore.callbackMethod = callbackMethod;
        JPushInterface.setTags(context, 0, tags);
    }

    public static void miSubscribeTag(Context context, String tag) {
        MiPushClient.subscribe(context, tag, null);
    }
}
