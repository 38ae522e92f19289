// Stand-in for AdMob's (play-services-ads) AdSize: only SMART_BANNER. Not the real library.
package com.google.android.gms.ads;

public class AdSize {

    /** The full width and 50dp high. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int mHeightDp;

    private AdSize(int heightDp) {
        mHeightDp = heightDp;
    }
}
