package com.calvibex.osodepeluchelindo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the images decoded from the app's assets in memory, so that a view bound again shows its
 * image at once.
 */
public class AssetImageLoader {
    private static AssetImageLoader instance;
    private final Resources resources;
    private final LruCache<String, BitmapDrawable> cache;

    private AssetImageLoader(Context context) {
        this.resources = context.getResources();
        // Sized in kilobytes: an eighth of the memory the app may use.
        this.cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized AssetImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AssetImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    // Returns the cached image of the asset, or null after starting the task that decodes it.
    public BitmapDrawable load(String path, BitmapWorkerTask task) {
        BitmapDrawable cachedBitmapDrawable = this.cache.get(path);
        if (cachedBitmapDrawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return cachedBitmapDrawable;
    }

    BitmapDrawable decode(String path) throws IOException {
        InputStream assetStream = this.resources.getAssets().open(path);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(assetStream);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + path);
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.resources, bitmap);
            this.cache.put(path, bitmapDrawable);
            return bitmapDrawable;
        } finally {
            assetStream.close();
        }
    }
}
