// Stand-in for Glide 4 (served only as an AAR that needs the unserved support library):
// with(context).load(url).into(target) fetches the url off the main thread, decodes it and hands
// the drawable to the target on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.InputStream;
import java.net.URL;

public class Glide {
    private final Context context;
    private String url;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public void into(final SimpleTarget<Drawable> target) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread and keeps no cache, so a repeated url is fetched again;
        // Glide caches in memory and on disk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        // An undecodable body ends quietly here; Glide would call the target's
                        // onLoadFailed.
                        return;
                    }
                    final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The transition is always null here.
                            target.onResourceReady(drawable, null);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
