// Stand-in for the Facebook SDK's AccessToken. Not the real library; no Facebook service is contacted.
package com.facebook;

import org.json.JSONObject;

/**
 * The token a stand-in login hands out. It carries the profile the Graph "me" request answers
 * with (id, first_name, last_name, email, gender), as the service would know it.
 */
public class AccessToken {

    private static AccessToken sCurrentAccessToken;

    private final String mUserId;
    private final JSONObject mProfile;

    AccessToken(String userId, JSONObject profile) {
        mUserId = userId;
        mProfile = profile;
    }

    /** The token of the logged-in account, null when logged out. */
    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getUserId() {
        return mUserId;
    }

    JSONObject getProfile() {
        return mProfile;
    }
}
