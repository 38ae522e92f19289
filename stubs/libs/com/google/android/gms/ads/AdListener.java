// Stand-in for AdMob's (play-services-ads) AdListener: the callbacks an ad view reports to. Not the real library.
package com.google.android.gms.ads;

/**
 * Every callback does nothing unless overridden. The stand-in ads only ever call onAdLoaded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
