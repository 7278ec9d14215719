/*
 * Stand-in for the AppBrain ad SDK, which is not served here: an ad service is not rebuilt. It
 * shows no ad; showInterstitial answers whether init ran, as the real one answers whether it
 * could show one.
 */
package com.appbrain;

import android.content.Context;

public class AppBrain {
    private static final Ads ADS = new Ads();
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static Ads getAds() {
        return ADS;
    }

    public static class Ads {
        public boolean showInterstitial(Context context) {
            return initialized;
        }
    }
}
