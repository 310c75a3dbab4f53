package com.calvibex.osodepeluchelindo;

public final class WallpaperPolicy {

    // This app offers its photos as wallpapers.
    public static boolean isDisabled() {
        return false;
    }
}
