// Stand-in for Glide, written for this app: Glide.with(context).load(url).into(view) decodes an
// asset (file:///android_asset/...) off the main thread and shows it, with the options of every
// Glide module that the manifest names (meta-data whose value is "GlideModule").
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

public final class Glide {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static GlideBuilder options;
    /** The url each view waits for; read and written on the main thread. */
    private static final Map<ImageView, String> waiting = new WeakHashMap<ImageView, String>();

    private final Context context;
    private String model;

    private Glide(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide load(String url) {
        model = url;
        return this;
    }

    public void into(final ImageView view) {
        final String url = model;
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = options(context).decodeFormat == DecodeFormat.PREFER_ARGB_8888
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        waiting.put(view, url);
        // Each call decodes the asset again, with no memory or disk cache in this stub, unlike
        // Glide, which caches the images it loads.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = decode(url, decodeOptions);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // A view given a newer load in between keeps that one.
                        if (bitmap != null && url.equals(waiting.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String url, BitmapFactory.Options decodeOptions) {
        // Only asset urls load in this stub: any other url, an http one included, gives null and
        // the view keeps its image, unlike Glide, which also loads network and file urls.
        if (url == null || !url.startsWith(ASSET_PREFIX)) {
            return null;
        }
        try (InputStream in = context.getAssets().open(url.substring(ASSET_PREFIX.length()))) {
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        } catch (IOException e) {
            return null;
        }
    }

    private static synchronized GlideBuilder options(Context context) {
        if (options == null) {
            options = new GlideBuilder();
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    for (String key : metaData.keySet()) {
                        if ("GlideModule".equals(metaData.get(key))) {
                            ((GlideModule) Class.forName(key).getDeclaredConstructor().newInstance()).a(options);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
                throw new RuntimeException("Unable to apply the Glide modules", e);
            }
        }
        return options;
    }
}
