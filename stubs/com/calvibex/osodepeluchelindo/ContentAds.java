/*
 * Stand-in for the ad network's content ads, which are not rebuilt here: it loads no ad and
 * leaves the ad area empty.
 */
package com.calvibex.osodepeluchelindo;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ContentAds {

    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
