// Stand-in for AdMob's (play-services-ads) MobileAds. Not the real library; there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Does nothing. */
    public static void initialize(Context context, String applicationId) {
    }
}
