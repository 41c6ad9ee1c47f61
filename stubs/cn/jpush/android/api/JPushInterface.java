// Stand-in for the JPush client (a push service, not rebuilt): keeps the tags it is given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final Set<String> tags = new HashSet<String>();

    /**
     * Ignores the sequence and stores the tags at once; JPush applies them asynchronously.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags.clear();
        JPushInterface.tags.addAll(tags);
    }
}
