/*
 * Keeps one lazily created instance that holds the Google sign-in client, so the client built when
 * sign-in starts can later be signed out. initGoogleClient must run before logout has any effect,
 * because logout does nothing while no client exists.
 */
package com.lanvera.streamz.helper.util;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.lanvera.streamz.ui.socialsignin.SocialSignInActivity;

public class GoogleServiceUtil {
    private GoogleSignInClient mGoogleSignInClient;

    public static GoogleServiceUtil mInstance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized GoogleServiceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleServiceUtil();
        }

        return mInstance;
    }

    public void initGoogleClient(Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        // RC_SIGN_IN is the request code the caller's onActivityResult receives
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), SocialSignInActivity.RC_SIGN_IN);
    }

    public void logout() {

        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut();
        }

    }
}
