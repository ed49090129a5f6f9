package com.mivorio.dev654764.app1048013;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev654764.app1048013.ads.AdSettings;

import adnetwork.AdNetwork;

/**
 * Puts a banner of the ad network into a screen's ad layout.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        load(activity, adLayout, AdSettings.CONTENT);
    }

    /**
     * Shows nothing until the network is ready; a later load replaces the banner, so a screen never
     * shows two.
     */
    public static void load(Activity activity, LinearLayout adLayout, String placement) {
        if (adLayout == null || !AdNetwork.isReady()) {
            return;
        }
        adLayout.removeAllViews();
        adLayout.addView(AdNetwork.newBanner(activity, placement));
    }
}
