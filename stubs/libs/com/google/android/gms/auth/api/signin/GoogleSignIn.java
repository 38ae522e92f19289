// Stand-in for Google Sign-In's (play-services-auth) GoogleSignIn. Not the real library; no Google service is
// contacted. GoogleSignInAccount and GoogleSignInOptions are the real classes from play-services-base, and Task and
// ApiException the real ones from play-services-tasks/-basement.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * Signing in is {@link SignInStandInActivity}: the account comes back in its result Intent, and
 * reading it from there makes it the signed-in account until {@link GoogleSignInClient#signOut()}.
 */
public final class GoogleSignIn {

    /** The account signed in last; the sign-in form starts filled in with it. */
    static GoogleSignInAccount sSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /**
     * A successful task with the account in the result Intent, or one that failed with an
     * ApiException of status CANCELED when there is none (the form was left with back).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(SignInStandInActivity.EXTRA_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        long expirySeconds = System.currentTimeMillis() / 1000 + 3600;
        // The real account class, made through its package-private constructor: (version, id, id token, e-mail,
        // display name, photo URL, server auth code, expiry in seconds, obfuscated id, granted scopes, given
        // name, family name).
        GoogleSignInAccount account = new GoogleSignInAccount(3, id, null,
                data.getStringExtra(SignInStandInActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInStandInActivity.EXTRA_NAME),
                null, null, expirySeconds, id, new ArrayList<Scope>(), null, null);
        sSignedInAccount = account;
        return Tasks.forResult(account);
    }
}
