// Stand-in for the Facebook SDK's CallbackManager: hands the login activity's result to the login callback. Not
// the real library.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles only results with {@link FacebookStandInActivity#REQUEST_CODE}: RESULT_OK with an
 * account logs it in (it becomes the current access token) and calls onSuccess; RESULT_CANCELED
 * calls onCancel; anything else calls onError.
 */
public class CallbackManager {

    private FacebookCallback<LoginResult> mLoginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by LoginButton.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    /** @return whether the result was the login's */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookStandInActivity.REQUEST_CODE || mLoginCallback == null) {
            return false;
        }
        String id = data == null ? null : data.getStringExtra(FacebookStandInActivity.EXTRA_ID);
        if (resultCode == Activity.RESULT_OK && id != null) {
            AccessToken accessToken;
            try {
                accessToken = new AccessToken(id, profile(id, data));
            } catch (JSONException e) {
                mLoginCallback.onError(new FacebookException(e.toString()));
                return true;
            }
            AccessToken.setCurrentAccessToken(accessToken);
            mLoginCallback.onSuccess(new LoginResult(accessToken));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mLoginCallback.onCancel();
        } else {
            mLoginCallback.onError(new FacebookException("Login failed"));
        }
        return true;
    }

    /** id, first_name and last_name (the name split at its first space), email and gender; empty ones left out. */
    private static JSONObject profile(String id, Intent data) throws JSONException {
        JSONObject profile = new JSONObject().put("id", id);
        String name = valueOf(data.getStringExtra(FacebookStandInActivity.EXTRA_NAME));
        int space = name.indexOf(' ');
        putIfNotEmpty(profile, "first_name", space < 0 ? name : name.substring(0, space));
        putIfNotEmpty(profile, "last_name", space < 0 ? "" : name.substring(space + 1).trim());
        putIfNotEmpty(profile, "email", valueOf(data.getStringExtra(FacebookStandInActivity.EXTRA_EMAIL)));
        putIfNotEmpty(profile, "gender", valueOf(data.getStringExtra(FacebookStandInActivity.EXTRA_GENDER)));
        return profile;
    }

    private static String valueOf(String extra) {
        return extra == null ? "" : extra.trim();
    }

    private static void putIfNotEmpty(JSONObject object, String key, String value) throws JSONException {
        if (!value.isEmpty()) {
            object.put(key, value);
        }
    }
}
