/*
 * Runs the sign-up and sign-in network requests with RxJava and reports each outcome through its
 * own MutableLiveData. Each request is subscribed on the io scheduler, delivered on the main
 * thread and added to the base class's composite disposable. A status code of 200 stores the
 * user's fields in shared preferences and posts the response (for sign-up, only types "2" and "3"
 * are stored). Any other status, or a thrown error, shows a short toast and posts null, so
 * observers treat non-null as success.
 */
package com.lanvera.streamz.ui.signin;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.App;
import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.helper.data.response.SignUpResponse;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SignInViewModel extends BaseRxViewModel {

    /**
     * Observed by SignUpActivity; carries the sign-up response, or null after a failed status or
     * an error.
     */
    public MutableLiveData<SignUpResponse> signUpLiveData = new MutableLiveData<>();
    /**
     * Observed by SignInActivity under the same rule: a response on status 200, null otherwise.
     */
    public MutableLiveData<SignUpResponse> signInLiveData = new MutableLiveData<>();

    /**
     * This function designed for sign up a user and data from API call
     */
    public void doSignUp(String userName, String email, String gender, String type, String socialId, String token) {

        getCompositeDisposable().add(NetworkUtil.getSignUpResponse(type, socialId, userName, email, gender, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signUpResponse -> {
                    if (signUpResponse != null && signUpResponse.statusCode == 200) {
                        // Only types "2" and "3" are saved here. SignUpActivity sends type "1", so
                        // a normal registration stores nothing, and that screen then sends the
                        // user on to SignInActivity.
                        if (signUpResponse.userDataModel.getType().equals("2") || signUpResponse.userDataModel.getType().equals("3")) {
                            saveUserData(signUpResponse);
                        }
                        // The response is posted for every 200 reply, whether or not it was saved.
                        signUpLiveData.postValue(signUpResponse);
                    } else {
                        Toaster.showShort(signUpResponse.message);
                        signUpLiveData.postValue(null);
                    }
                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    signUpLiveData.postValue(null);
                }));
    }

    /**
     * This function will store signUpResponse user data in shared preferences.
     * Those data will be shared by whole application
     */
    private void saveUserData(SignUpResponse response) {
        // Uses the application context from App.getContext rather than an activity context, and
        // always ends by setting "registered" to true.
        Context context = App.getContext();
        SharedPref.getSharedPref(context).write("name", response.userDataModel.username);
        SharedPref.getSharedPref(context).write("email", response.userDataModel.email);
        SharedPref.getSharedPref(context).write("user_id", response.userDataModel.id);
        SharedPref.getSharedPref(context).write("user_type", response.userDataModel.type);
        SharedPref.getSharedPref(context).write("profile_image", response.userDataModel.userImageUrl);
        SharedPref.getSharedPref(context).write("gender", response.userDataModel.gender);
        SharedPref.getSharedPref(context).write("number", response.userDataModel.number);
        SharedPref.getSharedPref(context).write("registered", true);

    }

    /**
     * This function designed for sign in a user and data from API call
     */
    public void doSignIn(String email, String password, String token) {
        getCompositeDisposable().add(NetworkUtil.getSignInResponse(email, password, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signInResponse -> {
                    if (signInResponse != null && signInResponse.statusCode == 200) {
                        // Unlike doSignUp, a successful sign-in saves the user data for any
                        // account type, and it does so before observers are notified.
                        saveSignInUserData(signInResponse);
                        signInLiveData.postValue(signInResponse);
                    } else {
                        Toaster.showShort(signInResponse.message);
                        signInLiveData.postValue(null);
                    }
                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    signInLiveData.postValue(null);
                }));
    }

    /**
     * This method will store signInResponse user data in shared preferences.
     * Those data will be shared by whole application
     */
    private void saveSignInUserData(SignUpResponse response) {
        // Writes the same set of eight keys as saveUserData; only the write order differs, which
        // changes nothing since each key is written once.
        Context context = App.getContext();
        SharedPref.getSharedPref(context).write("name", response.userDataModel.username);
        SharedPref.getSharedPref(context).write("email", response.userDataModel.email);
        SharedPref.getSharedPref(context).write("user_id", response.userDataModel.id);
        SharedPref.getSharedPref(context).write("user_type", response.userDataModel.type);
        SharedPref.getSharedPref(context).write("number", response.userDataModel.number);
        SharedPref.getSharedPref(context).write("gender", response.userDataModel.gender);
        SharedPref.getSharedPref(context).write("profile_image", response.userDataModel.userImageUrl);
        SharedPref.getSharedPref(context).write("registered", true);
    }
}
