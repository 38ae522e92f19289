/*
 * Holds the state for a screen listing all library songs: a paged list of MusicLibraryModel built
 * from AllSongsDataFactory, plus one LiveData for each network action (remove or add a favourite,
 * fetch the user's playlists, add a track to a playlist, create a playlist). Each action
 * subscribes to a NetworkUtil observable on the io scheduler, delivers on the main thread, and
 * adds the subscription to the composite from getCompositeDisposable. Success posts the response
 * to that action's LiveData, and failure shows a short toast and posts null, so observers must
 * read null as failure. The paged list only carries pages after initDataSource or
 * getdataSourceFactory has run.
 */
package com.lanvera.streamz.ui.allsongs;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.provider.datasource.AllSongsDataSource;
import com.lanvera.streamz.helper.provider.datasourcefactory.AllSongsDataFactory;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AllSongsViewModel extends BaseRxViewModel {

    /**
     * Starts as an empty MutableLiveData that never emits a value, and getdataSourceFactory
     * replaces the reference, so an observer attached before that call keeps watching the old,
     * empty instance.
     */
    LiveData<PagedList<MusicLibraryModel>> allSongsLiveData = new MutableLiveData<>();

    /**
     * Each of these carries the success response of one action, or null when that action's request
     * failed.
     */
    MutableLiveData<FavouriteResponse> removeSongFavLiveDataInAllSongs = new MutableLiveData<>();
    MutableLiveData<FavouriteResponse> addSongToFavLiveDataInAllSongs = new MutableLiveData<>();
    MutableLiveData<CategoryResponse> createdPlaylistByUserLiveData = new MutableLiveData<>();
    MutableLiveData<FavouriteResponse> addSingleSongToMyPlaylistLiveData = new MutableLiveData<>();
    MutableLiveData<FavouriteResponse> addNewPlaylistLiveData = new MutableLiveData<>();


    public void initDataSource() {
        getdataSourceFactory();
    }

    /**
     * Each call builds a new factory and a new LiveData and overwrites allSongsLiveData, so
     * callers must fetch it again through getAllSongsPagedList and observe the new instance.
     */
    public void getdataSourceFactory() {

        AllSongsDataFactory factory = new AllSongsDataFactory();

        // With placeholders disabled the PagedList holds only loaded items and grows as pages
        // arrive, and each page asks for AllSongsDataSource.PAGE_SIZE items.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(AllSongsDataSource.PAGE_SIZE).build();

        allSongsLiveData = new LivePagedListBuilder(factory, config).build();
    }

    public LiveData<PagedList<MusicLibraryModel>> getAllSongsPagedList() {
        return allSongsLiveData;
    }

    void removeSongsFromFav(String userToken, String trackId, String userId){
        getCompositeDisposable().add(NetworkUtil.getRemoveFromFav(userToken, trackId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(favouriteResponse -> {
                    // A null response on the success path is dropped without posting, so observers
                    // see nothing in that case rather than a null.
                    if (favouriteResponse != null){
                        removeSongFavLiveDataInAllSongs.postValue(favouriteResponse);
                    }

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    // Posting null lets observers tell a failed request apart from a success, and
                    // the other action methods below follow the same pattern.
                    removeSongFavLiveDataInAllSongs.postValue(null);
                }));
    }

    void addSongToFav(String userToken, String trackId, String userId){
        getCompositeDisposable().add(NetworkUtil.getAddToFav(userToken, trackId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(favouriteResponse -> {
                    if (favouriteResponse != null){
                        addSongToFavLiveDataInAllSongs.postValue(favouriteResponse);
                    }

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    addSongToFavLiveDataInAllSongs.postValue(null);
                }));
    }

    /**
     * Unlike the favourite calls, this result arrives as a CategoryResponse.
     */
    void getMyCreatedPlaylistByUser(String userToken, String userId){
        getCompositeDisposable().add(NetworkUtil.getMyCreatedPlaylistByUser(userToken, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(categoryResponse -> {
                    if (categoryResponse != null){
                        createdPlaylistByUserLiveData.postValue(categoryResponse);
                    }

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    createdPlaylistByUserLiveData.postValue(null);
                }));
    }

    void getSingleSongAddToPlayList(String userToken, String trackId, String playlistId, String userId){
        getCompositeDisposable().add(NetworkUtil.getSingleSongAddToPlayList(userToken, trackId, playlistId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(favouriteResponse -> {
                    if (favouriteResponse != null){
                        addSingleSongToMyPlaylistLiveData.postValue(favouriteResponse);
                    }

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    addSingleSongToMyPlaylistLiveData.postValue(null);
                }));
    }

    /**
     * This is the only public action method; the others are package-private, so only classes in
     * the allsongs package can call them.
     */
    public void addNewPlayList(String userToken, String playListName, String playlistId, String userId){
        getCompositeDisposable().add(NetworkUtil.getAddNewPlayList(userToken, playListName, playlistId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(addNewPlaylistResponse -> {
                    if (addNewPlaylistResponse != null){
                        addNewPlaylistLiveData.postValue(addNewPlaylistResponse);
                    }

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    addNewPlaylistLiveData.postValue(null);
                }));
    }

}
