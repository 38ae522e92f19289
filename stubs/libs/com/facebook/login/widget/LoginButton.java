// Stand-in for the Facebook SDK's LoginButton. Not the real library; clicking it opens the local
// FacebookStandInActivity instead of a Facebook login.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandInActivity;
import com.facebook.login.LoginResult;

/**
 * A click (performClick works without the button being shown) starts FacebookStandInActivity
 * for {@link FacebookStandInActivity#REQUEST_CODE} from the button's activity; the activity
 * must pass its results to the CallbackManager given to registerCallback.
 */
public class LoginButton extends Button {

    private String[] mReadPermissions = new String[0];

    public LoginButton(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        mReadPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    private void startLogin() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, FacebookStandInActivity.class);
        intent.putExtra(FacebookStandInActivity.EXTRA_PERMISSIONS, mReadPermissions);
        activity.startActivityForResult(intent, FacebookStandInActivity.REQUEST_CODE);
    }
}
