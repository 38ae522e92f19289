/*
 * Fetches a user's favourite songs and removes a song from favourites over the network, exposing
 * each reply through its own LiveData for the fragment to observe. Both calls run the request on
 * the io scheduler, deliver on the main thread, and add the subscription to the base class's
 * composite disposable. A non-null reply is posted as is, while a failure shows a short toast with
 * the error message and posts null, which the fragment's observers skip.
 */
package com.lanvera.streamz.ui.favourite;

import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.SingleCategoryResponse;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FavouriteViewModel extends BaseRxViewModel {

    /**
     * Holds the latest favourites list reply. The fragment also reads its current value to edit
     * that list after a removal.
     */
    MutableLiveData<SingleCategoryResponse> favSongsByUserLiveData = new MutableLiveData<>();
    MutableLiveData<FavouriteResponse> removeSongFavLiveData = new MutableLiveData<>();

    void getFavSongsByUser(String userToken, String userId, String songId) {
        getCompositeDisposable().add(NetworkUtil.getFavSongsByUser(userToken, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // A null reply posts nothing, so the previous value stays in place.
                    if (response != null) {
                        favSongsByUserLiveData.postValue(response);
                    }

                }, error -> {
                    Toaster.showShort(error.getMessage());
                    favSongsByUserLiveData.postValue(null);
                }));
    }

    void removeSongsFromFav(String userToken, String trackId, String userId) {
        // The removal is keyed by track id and user id.
        getCompositeDisposable().add(NetworkUtil.getRemoveFromFav(userToken, trackId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response != null) {
                        removeSongFavLiveData.postValue(response);
                    }

                }, error -> {
                    Toaster.showShort(error.getMessage());
                    removeSongFavLiveData.postValue(null);
                }));
    }
}
