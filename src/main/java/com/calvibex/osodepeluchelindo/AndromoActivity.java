package com.calvibex.osodepeluchelindo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Base of the app's screens. onCreate puts the subclass's layout in place first, so a subclass
 * can look its views up right after super.onCreate.
 */
public abstract class AndromoActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView();
    }

    // Each screen sets its own layout here.
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleId) {
        this.setTitle(titleId);
    }

    // A hook for screens that load their ads again once they have started.
    public void onDelayedAdLoad() {
    }

    public static class NavigationModeChecker {
        // The navigation mode is the "navigation_mode" entry of the app's default preferences.
        public boolean isMode(Context context, String mode) {
            return mode.equals(PreferenceManager.getDefaultSharedPreferences(context).getString("navigation_mode", ""));
        }
    }
}
