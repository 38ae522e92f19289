/*
 * Supplies the popular-playlist screen with a paged playlist list and runs save and unsave
 * requests for a playlist. The paged list comes from PlaylistViewAllDataFactory through the Paging
 * library and exists only after initDataSource has run. Each request runs on an io thread and
 * delivers on the main thread, posting its response to saveLiveData or unSaveLiveData. A failure
 * shows a short toast and posts null instead. Subscriptions are added to the base class's
 * composite disposable.
 */
package com.lanvera.streamz.ui.popularplaylistviewall;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.provider.datasource.PlaylistViewAllDataSource;
import com.lanvera.streamz.helper.provider.datasourcefactory.PlaylistViewAllDataFactory;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PopularPlayListViewAllViewModel extends BaseRxViewModel {

    /**
     * This is an empty placeholder until getdataSourceFactory replaces it, so
     * getAllPlayListPagedList is useful only after initDataSource.
     */
    LiveData<PagedList<CategoryModel>> playListLiveData = new MutableLiveData<>();

    /**
     * These are public so the fragment can observe them directly, and a null value signals that
     * the request failed.
     */
    public MutableLiveData<FavouriteResponse> unSaveLiveData = new MutableLiveData<>();
    public MutableLiveData<FavouriteResponse> saveLiveData = new MutableLiveData<>();


    public void initDataSource() {
        getdataSourceFactory();
    }

    //using Paging lib data load
    public void getdataSourceFactory() {

        PlaylistViewAllDataFactory playlistViewAllDataFactory = new PlaylistViewAllDataFactory();

        // With placeholders off, the list holds only loaded items and grows one PAGE_SIZE page at
        // a time.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(PlaylistViewAllDataSource.PAGE_SIZE)
                .build();

        playListLiveData =
                new LivePagedListBuilder<>(playlistViewAllDataFactory, config).build();

    }

    /************************* Paging lib load data **********************/
    public LiveData<PagedList<CategoryModel>> getAllPlayListPagedList() {
        return playListLiveData;
    }

    public void getUnSave(String userToken, String playListId, String userId) {
        getCompositeDisposable().add(NetworkUtil.getUnSavePlaylistByUser(userToken, playListId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favouriteResponse -> {

                    if (favouriteResponse != null) {
                        unSaveLiveData.postValue(favouriteResponse);
                    }

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    // Posting null still notifies observers, which lets the fragment stop its
                    // loader after a failed call.
                    unSaveLiveData.postValue(null);
                }));
    }

    public void getSave(String userToken, String playListId, String userId) {
        getCompositeDisposable().add(NetworkUtil.getSavePlaylist(userToken, playListId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favouriteResponse -> {

                    if (favouriteResponse != null) {
                        saveLiveData.postValue(favouriteResponse);
                    }

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    saveLiveData.postValue(null);
                }));
    }
}
