// Stand-in for AdMob's (play-services-ads) InterstitialAd. Not the real library; it loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Counts as loaded once a load was asked for; showing it does nothing.
 */
public class InterstitialAd {

    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
    }
}
