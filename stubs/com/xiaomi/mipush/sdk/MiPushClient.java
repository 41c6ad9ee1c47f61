// Stand-in for the Xiaomi push client (a push service, not rebuilt): keeps the topics it is given.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {
    public static final Set<String> topics = new HashSet<String>();

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }
}
