// Stand-in for Google Sign-In's (play-services-auth) GoogleSignInApi: the type of Auth.GoogleSignInApi. Not the real
// library.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    /** A result that is not a success when the sign-in was cancelled (data null or without an account). */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
