package com.calvibex.osodepeluchelindo;

import android.content.Context;
import android.preference.PreferenceManager;

public final class ThemeSettings {

    // The theme mode is the "theme_mode" entry of the app's default preferences, 0 when unset.
    public static int getThemeMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_mode", 0);
    }
}
