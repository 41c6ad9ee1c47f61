/*
 * Maps a resource name, given without its extension, to an id in the app's own package for the
 * mipmap, string, drawable and raw types, using Resources.getIdentifier.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so 0 means
     * not found. The -1 below comes only from an exception caught here, such as one raised by a
     * null context. The other three methods let such exceptions reach the caller.
     */
    public static int getMipmapId(Context mContext, String name) {
        try {
            // 通过提供的上下文获取Resources对象
            Resources resources = mContext.getResources();

            // 根据name获取对应的mipmap资源ID
            // name参数应该是没有扩展名的文件名
            // context.getPackageName() 返回应用的包名
            int resourceId = resources.getIdentifier(name, "mipmap", mContext.getPackageName());

            return resourceId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 出现异常时返回-1
        return -1;
    }

    public static int getStringId(Context mContext, String name) {
        // 通过提供的上下文获取Resources对象
        Resources resources = mContext.getResources();

        // 根据name获取对应的string资源ID
        // context.getPackageName() 返回应用的包名
        int resourceId = resources.getIdentifier(name, "string", mContext.getPackageName());

        return resourceId;
    }

    public static int getDrawableId(Context mContext, String name) {
        // 通过提供的上下文获取Resources对象
        Resources resources = mContext.getResources();

        // 根据name获取对应的drawable资源ID
        // name参数应该是没有扩展名的文件名
        // context.getPackageName() 返回应用的包名
        int resourceId = resources.getIdentifier(name, "drawable", mContext.getPackageName());

        return resourceId;
    }

    public static int getRawId(Context mContext, String name) {
        // 通过提供的上下文获取Resources对象
        Resources resources = mContext.getResources();

        // 根据name获取对应的raw资源ID
        // name参数应该是没有扩展名的文件名
        // context.getPackageName() 返回应用的包名
        int resourceId = resources.getIdentifier(name, "raw", mContext.getPackageName());

        return resourceId;
    }
}
