/*
 * Shows one gallery photo full size, picked from Gallery103824_photo_files by the "index_position"
 * extra. The image comes at once from AssetImageLoader's cache or, on a miss, from a
 * BitmapWorkerTask once decoding ends.
 */
package com.calvibex.osodepeluchelindo;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo full size: the Gallery103824_photo_files entry at the "index_position" extra.
 */
public class Gallery103824_Content extends AndromoActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = this.getIntent().getIntExtra("index_position", 0);
        String photoPath = "Gallery103824/gallery_669730_604137_103824/" + this.getResources().getStringArray(R.array.Gallery103824_photo_files)[position];
        ImageView photo = this.findViewById(R.id.photo);
        // Set before loading, because the task shows its result only while the tag still equals
        // this path.
        photo.setTag(photoPath);
        BitmapDrawable cachedBitmapDrawable = AssetImageLoader.getInstance(this).load(photoPath, new BitmapWorkerTask(photo, photoPath));
        if (cachedBitmapDrawable != null) {
            photo.setImageDrawable(cachedBitmapDrawable);
        }
    }

    protected void setContentView() {
        this.setContentView(R.layout.photo_content_main);
    }
}
