// Stand-in for Google Sign-In's (play-services-auth) GoogleSignInResult. Not the real library.
package com.google.android.gms.auth.api.signin;

/**
 * The outcome of a sign-in: a success exactly when it holds an account.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount mAccount;

    public GoogleSignInResult(GoogleSignInAccount account) {
        mAccount = account;
    }

    public boolean isSuccess() {
        return mAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }
}
