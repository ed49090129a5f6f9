package com.mivorio.dev654764.app1048013;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset at the size of its grid cell off the main thread, caches it, and shows it
 * while the cell still waits for that photo (its tag names the path).
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final ThumbnailCache cache;
    private final int size;

    public ThumbnailTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        this.cache = ThumbnailCache.getInstance(view.getContext());
        this.size = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (InputStream in = cache.context.getAssets().open(assetPath)) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        // The largest power of two that keeps both sides at least the cell's size.
        options.inSampleSize = 1;
        while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = cache.context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable thumbnail = new BitmapDrawable(cache.context.getResources(), bitmap);
            cache.put(assetPath, thumbnail);
            return thumbnail;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable thumbnail) {
        if (thumbnail != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(thumbnail);
        }
    }
}
