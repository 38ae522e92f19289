// Stand-in for the Facebook SDK's LoginManager: only logging out. Not the real library.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** Forgets the current access token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
