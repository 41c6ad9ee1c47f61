/*
 * Loads an image file at reduced resolution, then re-encodes it as JPEG at falling quality until
 * it is at most about 100 KB, and decodes that JPEG back into a bitmap. decodeScaledFile first
 * reads only the image bounds to choose a sample size, then passes the decoded bitmap to
 * compressToLimit.
 */
package com.telvolio.webapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapLoader {

    public static Bitmap decodeScaledFile(String path) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        int sampleSize = 1;
        float targetX = 480.0f;
        float targetY = 800.0f;
        int sourceX = options.outWidth;
        int sourceY = options.outHeight;

        // The sample size is the truncated ratio of the longer side to its target. For example,
        // 1920x1080 gives 1920 / 480 = 4. Square images, and images already within the target,
        // keep 1.
        if (sourceX > sourceY && sourceX > targetX) {
            sampleSize = (int) (options.outWidth / targetX);
        } else if (sourceX < sourceY && sourceY > targetY) {
            sampleSize = (int) (options.outHeight / targetY);
        }

        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;

        return compressToLimit(BitmapFactory.decodeFile(path, options));
    }

    private static Bitmap compressToLimit(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;

        //Make sure it's less than 100Kb
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
