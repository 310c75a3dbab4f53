/*
 * Lets other apps open the app's assets as files: a URI's path, less its leading slash, names the
 * asset, and every URI reports image/jpeg. Query, insert, delete and update change nothing.
 */
package com.calvibex.osodepeluchelindo.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands other apps the app's assets: content://&lt;authority&gt;/&lt;asset path&gt; opens that asset,
 * which the package keeps uncompressed. Only reading is served.
 */
public class FileAssetProvider extends ContentProvider {

    public boolean onCreate() {
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return this.getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // openFd throws IOException, which this method's signature can't pass on, so the
            // failure is reported as a missing file.
            throw new FileNotFoundException(uri.getPath());
        }
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
