// Stand-in for AdMob's (play-services-ads) AdRequest. Not the real library; a request asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
