package com.calvibex.osodepeluchelindo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {

    // "Set as" apps take ACTION_ATTACH_DATA, which every API level has.
    public static boolean hasAttachDataSupport() {
        return true;
    }

    // The system's wallpaper picker is the fallback from API 7 (Eclair MR1) on, where it lists live
    // wallpapers too.
    public static boolean hasFallbackPicker() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static void openFallbackPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
