/*
 * Sends profile and password changes to the server for EditProfileActivity, reading the user token
 * and numeric user id from SharedPref on each call. Each call runs on the io scheduler, delivers
 * on the main thread and is kept in the base view model's composite disposable. The activity
 * observes editProfile and updatePassword for the results.
 */
package com.lanvera.streamz.ui.editprofile;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.helper.data.model.UserDataModel;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends profile and password updates. updatePassword gets a value only when the response status is
 * 200; editProfile gets null when the profile update fails.
 */
public class EditProfileViewModel extends BaseRxViewModel {
    MutableLiveData<UserDataModel> editProfile = new MutableLiveData<>();
    MutableLiveData<UserDataModel> updatePassword = new MutableLiveData<>();

    void updateProfile(Context context, String fullName, String gender) {
        // Read on every call rather than cached, so a token saved after the view model was created
        // is still used.
        String token = SharedPref.getSharedPref(context).read("user_token");
        // The id is stored as an int and sent as its decimal string; for example, 42 becomes "42".
        int userId = SharedPref.getSharedPref(context).readInt("user_id");

        getCompositeDisposable().add(NetworkUtil.getUpdateProfile(token, String.valueOf(userId), fullName, gender)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null) {
                                // A non-200 response posts null, as a thrown error does, so the
                                // observer can hide its loader. Only thrown errors show a toast.
                                if (response.statusCode == 200) {
                                    editProfile.postValue(response.userDataModel);
                                } else {
                                    editProfile.postValue(null);
                                }
                            }
                        },
                        error -> {
                            // The message is shown here as well as null being posted, so the
                            // activity only has to hide its loader.
                            Toaster.showLong(error.getMessage());
                            editProfile.postValue(null);
                        }
                )
        );
    }

    void updatePassword(Context context, String oldPass, String newPass) {
        String token = SharedPref.getSharedPref(context).read("user_token");
        int userId = SharedPref.getSharedPref(context).readInt("user_id");

        // newPass is sent twice, once as the new password and once as the confirmation. The
        // activity has already checked that the two entries match.
        getCompositeDisposable().add(NetworkUtil.getUpdatePassword(token, String.valueOf(userId), oldPass, newPass, newPass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null) {
                                if (response.statusCode == 200) {
                                    updatePassword.postValue(response.userDataModel);
                                }
                            }
                        },
                        error -> {
                            // Errors only show a toast and post nothing, so the password observer
                            // hears only about successes.
                            Toaster.showLong(error.getMessage());
                        }
                )
        );
    }
}
