/*
 * A single app-wide LRU map from asset path to decoded thumbnail. getDrawable returns a hit or
 * starts the given ThumbnailTask, which calls put with the result later.
 */
package com.mivorio.dev654764.app1048013;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app-wide cache of photo thumbnails, by asset path.
 */
public final class ThumbnailCache {
    private static ThumbnailCache instance;

    /**
     * LruCache without a sizeOf override counts entries, so it holds at most 64 thumbnails and
     * drops the least recently used one.
     */
    private final LruCache<String, BitmapDrawable> thumbnails = new LruCache<String, BitmapDrawable>(64);
    final Context context;

    private ThumbnailCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        // A different application context replaces the instance, and the new instance's cache
        // starts empty.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ThumbnailCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail, or null after starting the task that makes it.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailTask task) {
        BitmapDrawable cached = thumbnails.get(path);
        if (cached == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }

    void put(String path, BitmapDrawable thumbnail) {
        thumbnails.put(path, thumbnail);
    }
}
