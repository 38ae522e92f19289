// Stand-in for Google Sign-In's (play-services-auth) Auth entry point: only Auth.GoogleSignInApi. Not the real
// library; no Google service is contacted.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.Task;

public final class Auth {

    /** Reads the account out of the sign-in activity's result, as GoogleSignIn does. */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            return new GoogleSignInResult(task.isSuccessful() ? task.getResult() : null);
        }
    };

    private Auth() {
    }
}
