/*
 * Sends the forgot-password request on an IO thread and delivers the result on the main thread
 * into forgotLiveData, which ForgotPasswordActivity observes. The subscription is kept in the base
 * class's composite disposable. On error the message is toasted and null is posted.
 */
package com.lanvera.streamz.ui.forgotpassword;

import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.streamz.helper.data.response.SignUpResponse;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * This class sends the forgot password request of ForgotPasswordActivity and holds its result
 */
public class ForgotPasswordViewModel extends BaseRxViewModel {
    MutableLiveData<SignUpResponse> forgotLiveData = new MutableLiveData<>();

    /*
     * Send call to server to reset user password
     * */
    void forgotPassword(String userEmail, String token) {
        getCompositeDisposable().add(NetworkUtil
                .getForgotPassword(userEmail, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response != null) {
                        forgotLiveData.postValue(response);
                    }

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    // Posting null still triggers the activity's observer, which stops the loader
                    // and ignores the null value.
                    forgotLiveData.postValue(null);
                }));
    }

}
