/*
 * Runs the token request on an I/O thread and hands each result, or null on error, to the main
 * thread through tokenMutable. The subscription is kept in the composite disposable, and the
 * activity checks that disposable's size so that it does not request the token twice when the view
 * model is reused.
 */
package com.lanvera.streamz.ui.splashscreen;

import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.streamz.helper.data.response.UserTokenResponse;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SplashScreenViewModel extends BaseRxViewModel {
    public MutableLiveData<UserTokenResponse> tokenMutable;

    public SplashScreenViewModel() {
        tokenMutable = new MutableLiveData<>();
    }

    /**
     * Get user token from server; posts null on failure
     */
    void getUserToken(String iPAddress) {
        // The error branch posts null rather than throwing, so the activity's observer handles a
        // failure and a non-200 answer on the same path.
        getCompositeDisposable().add(NetworkUtil.getUserTokenResponse(iPAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userTokenResponse -> tokenMutable.postValue(userTokenResponse),
                        throwable -> tokenMutable.postValue(null)));
    }
}
