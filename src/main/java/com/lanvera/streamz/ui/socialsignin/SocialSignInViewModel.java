/*
 * Turns a Facebook or Google sign-in into a backend sign-up request and publishes the outcome
 * through socialSignUpLiveData. On Facebook, doFaceBookSignUp registers a callback that, on
 * success, runs a Graph "me" request for profile fields and then calls doSignUp with type "2". On
 * Google, getGoogleData reads the account from a GoogleSignInResult and calls doSignUp with type
 * "3". doSignUp runs the network call on the io scheduler, handles the result on the main thread,
 * writes the user's profile to SharedPref for accepted type "2" or "3" users, and posts either the
 * response or null. Subscriptions go into the base class's composite disposable.
 */
package com.lanvera.streamz.ui.socialsignin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.lanvera.ext.strom.App;
import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.helper.data.response.SignUpResponse;
import com.lanvera.streamz.helper.util.GoogleServiceUtil;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import timber.log.Timber;

public class SocialSignInViewModel extends BaseRxViewModel {

    /**
     * Receives the response on status 200, and null on any other status or an error.
     * SocialSignInActivity finishes when a non-null value arrives.
     */
    public MutableLiveData<SignUpResponse> socialSignUpLiveData = new MutableLiveData<>();


    /**
     * The arguments are reordered for NetworkUtil as type, uniqueId, name, email, gender, token.
     */
    public void doSignUp(String name, String email, String gender, String type, String uniqueId, String token){

        getCompositeDisposable().add(NetworkUtil.getSignUpResponse(type,uniqueId,name,email,gender,token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(signUpResponse -> {
                    if(signUpResponse != null && signUpResponse.statusCode == 200){
                        // The type checked here comes from the server's response, not from the
                        // request. A response whose user type is "3" is saved, and any other type
                        // is still posted but not saved.
                        if(signUpResponse.userDataModel.getType().equals("2")
                                || signUpResponse.userDataModel.getType().equals("3")){
                            saveUserData(signUpResponse);
                        }

                        socialSignUpLiveData.postValue(signUpResponse);
                    }else{
                        // A non-200 status shows the server's message and posts null, so the
                        // screen stays open.
                        Toaster.showShort(signUpResponse.message);
                        socialSignUpLiveData.postValue(null);
                    }
                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    // A network or parse failure shows the exception message and posts null.
                    socialSignUpLiveData.postValue(null);

                }));

    }

    /*************************************

     *               facebook hash key
     *
     *************************************/

    // for test
    public void printHashKey(Context pContext) {
        try {
            // Each signing certificate of the installed package is digested and logged in turn.
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" resolves to SHA-1; the Base64 form of that digest is the key hash format
                // Facebook uses to identify an app signature.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a trailing newline to the logged value.
                final String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Timber.d("printHashKey() Hash Key: " + hashKey);
                Log.i("HASH",hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Timber.d(e, "printHashKey()");
        } catch (Exception e) {
            Timber.d(e, "printHashKey()");
        }
    }

    public void doFaceBookSignUp(LoginButton loginButton, CallbackManager callbackManager, final String mUserToken){

        // The callback is tied to callbackManager, so it runs only if the activity forwards
        // onActivityResult to that same manager.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Timber.d("facebook:onSuccess:" + loginResult.getAccessToken().getUserId());

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject object, GraphResponse response) {

                                try {

                                    // getString throws JSONException when "id" is missing; the
                                    // catch below turns that into a toast and no sign-up request
                                    // is sent.
                                    String id = object.getString("id");
                                    String thumbNail = "https://graph.facebook.com/" + id + "/picture?width=500&height=500";

                                    // The URL constructor throws MalformedURLException for a
                                    // malformed string, which also lands in the catch below.
                                    new URL(thumbNail).toString();

                                    // Optional fields default to empty strings because the Graph
                                    // response omits any field the user has not granted.
                                    String firstName = "";

                                    if (object.has("first_name"))
                                        firstName = object.getString("first_name");

                                    String lastName = "";
                                    if (object.has("last_name"))
                                        lastName = object.getString("last_name");

                                    String email = "";
                                    if (object.has("email"))
                                        email = object.getString("email");

                                    String gender = "";
                                    if (object.has("gender"))
                                        gender = object.getString("gender");

                                    // set value into view model
                                    doSignUp(firstName,email+"", gender+"", String.valueOf(2), id,mUserToken);

                                    Timber.d("accountinfo" + firstName + ", " + id);

                                    Log.d("face","enter");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toaster.showShort(e.toString());

                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, first_name, last_name, email, birthday, gender");
                request.setParameters(parameters);
                // executeAsync returns at once; onCompleted above runs when the Graph response
                // arrives.
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancelling posts nothing to the LiveData, so the screen stays open.
                Toaster.showShort("Cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Timber.d("facebook:onError"+ error);
                Toaster.showShort(error.toString());
                Log.d("hi",error.toString());

            }

        });

    }

    /*************************************
     *               google sign in
     *
     *************************************/

    public void initGoogleClient(Activity activity){

        GoogleServiceUtil.getInstance().initGoogleClient(activity);
    }

    public void getGoogleData(GoogleSignInResult result, Context context, String mUserToken){
        // On failure only a toast is shown and nothing is posted, so the screen stays open.
        if (result.isSuccess()) {

            GoogleSignInAccount account = result.getSignInAccount();

            String id = account.getId();
            String email = account.getEmail();
            String fullName = account.getDisplayName();
            String photoUrl = account.getPhotoUrl() != null? account.getPhotoUrl().toString():"";


            // A missing account id skips the sign-up silently, with neither a toast nor a LiveData
            // post.
            if (id != null) {
                // set value into view model
                doSignUp(fullName, email, "", "3", id,mUserToken);

            }

        } else {
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
        }
    }


    private void saveUserData(SignUpResponse response) {

        // Uses the application context, so the write does not depend on the activity that started
        // the sign-up.
        Context context = App.getContext();
        SharedPref.getSharedPref(context).write("name", response.userDataModel.username);
        SharedPref.getSharedPref(context).write("email", response.userDataModel.email);
        SharedPref.getSharedPref(context).write("user_id", response.userDataModel.id);
        SharedPref.getSharedPref(context).write("user_type", response.userDataModel.type);
        SharedPref.getSharedPref(context).write("profile_image", response.userDataModel.userImageUrl);
        SharedPref.getSharedPref(context).write("gender", response.userDataModel.gender);
        SharedPref.getSharedPref(context).write("number", response.userDataModel.number);

        // The "registered" flag is written after every profile field.
        SharedPref.getSharedPref(context).write("registered", true);

    }
}
