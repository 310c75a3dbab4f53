package com.calvibex.osodepeluchelindo;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Decodes one asset off the main thread, through the loader that starts it, and shows the image
 * only if the view's tag still names that asset.
 */
public class BitmapWorkerTask extends AsyncTask<AssetImageLoader, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;

    public BitmapWorkerTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    protected BitmapDrawable doInBackground(AssetImageLoader... loaders) {
        try {
            return loaders[0].decode(this.path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null && this.path.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(bitmapDrawable);
        }
    }
}
