/*
 * Fetches the category list for a user token from NetworkUtil on the io scheduler and delivers it
 * on the main thread to categoryLiveData, which SongsFragment observes. A non-null response is
 * posted whatever its status code; an error shows a toast and posts null. The subscription is held
 * in the base class's composite disposable.
 */
package com.lanvera.streamz.ui.songs;

import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SongsViewModel extends BaseRxViewModel {

    // for category

    MutableLiveData<CategoryResponse> categoryLiveData = new MutableLiveData<>();


    void getCategory(String token) {

        getCompositeDisposable().add(NetworkUtil.getAllCategory(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categoryResponse -> {
                    // A null response posts nothing, so observers keep whatever value they last
                    // received.
                    if(categoryResponse != null) {
                        categoryLiveData.postValue(categoryResponse);
                    }
                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    // Posting null lets the observer skip the tab setup.
                    categoryLiveData.postValue(null);
                }));

    }
}
