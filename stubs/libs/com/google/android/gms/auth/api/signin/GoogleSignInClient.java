// Stand-in for Google Sign-In's (play-services-auth) GoogleSignInClient. Not the real library; the sign-in intent
// opens the local SignInStandInActivity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity mActivity;

    GoogleSignInClient(Activity activity) {
        mActivity = activity;
    }

    /** Opens {@link SignInStandInActivity}; start it for a result. */
    public Intent getSignInIntent() {
        return new Intent(mActivity, SignInStandInActivity.class);
    }

    /** Forgets the signed-in account. */
    public void signOut() {
        GoogleSignIn.sSignedInAccount = null;
    }
}
