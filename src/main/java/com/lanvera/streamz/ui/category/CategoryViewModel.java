/*
 * Holds the LiveData that the category screen observes: a paged list of one category's songs, and
 * one result stream for each favourite and playlist request. The paged list comes from
 * CategorySongDataFactory through LivePagedListBuilder, so it exists only after
 * initDataSourceForSingleCategory has run. Each request method runs one NetworkUtil call on the io
 * scheduler, delivers on the main thread and posts the response to its own LiveData. A failure
 * shows the error message as a toast and posts null, so observers must read null as a failed call.
 * Every subscription is added to the base view model's composite disposable.
 */
package com.lanvera.streamz.ui.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.provider.datasource.CategorySongDataSource;
import com.lanvera.streamz.helper.provider.datasourcefactory.CategorySongDataFactory;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CategoryViewModel extends BaseRxViewModel {

    /**
     * Starts as an empty MutableLiveData that never gets a value.
     * getdataSourceFactoryForSingleCategory replaces the reference, so an observer attached to the
     * old instance keeps watching the empty one.
     */
    LiveData<PagedList<MusicLibraryModel>> singleCategorySongsLiveData = new MutableLiveData<>();

    MutableLiveData <CategoryResponse> createdPlaylistByUserLiveData = new MutableLiveData<>();

    MutableLiveData<FavouriteResponse> removeSongFavLiveData = new MutableLiveData<>();

    MutableLiveData<FavouriteResponse> addSongToFavLiveData = new MutableLiveData<>();

    MutableLiveData <FavouriteResponse> addNewPlaylistLiveData = new MutableLiveData<>();

    MutableLiveData<FavouriteResponse> addSingleSongToMyPlaylistLiveData = new MutableLiveData<>();

    /**
     * Must run before getSingleCategorySongsPagedList is observed. Each call builds a new factory
     * and a new LiveData, so earlier observers are not moved over.
     */
    public void initDataSourceForSingleCategory() {
        getdataSourceFactoryForSingleCategory();
    }

    public void getdataSourceFactoryForSingleCategory() {

        CategorySongDataFactory categorySongDataFactory = new CategorySongDataFactory();

        // Placeholders are off, so the list holds only loaded items and grows by
        // CategorySongDataSource.PAGE_SIZE items each time a page loads.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(CategorySongDataSource.PAGE_SIZE)//how many items should be load each time
                .build();

        LivePagedListBuilder<Integer, MusicLibraryModel> livePagedListBuilder = new LivePagedListBuilder<>(
                categorySongDataFactory,
                config);


        // The Integer key type here has to match the page keys of the data source that the factory
        // creates.
        singleCategorySongsLiveData = livePagedListBuilder
                .build();
    }

    public LiveData<PagedList<MusicLibraryModel>> getSingleCategorySongsPagedList() {
        return singleCategorySongsLiveData;
    }


    /**
     * A non-null response is posted as it is. A null response posts nothing, so observers are not
     * called for it.
     */
    void removeSongsFromFav(String token, String trackId, String userId) {
        getCompositeDisposable().add(NetworkUtil.getRemoveFromFav(token, trackId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null) {
                                removeSongFavLiveData.postValue(response);
                            }
                        },
                        error -> {
                            // This runs on the main thread because observeOn puts the error
                            // callback there, which the toast needs.
                            Toaster.showShort(error.getMessage());
                            removeSongFavLiveData.postValue(null);
                        }
                )
        );
    }

    /**
     * Same flow as removeSongsFromFav, but it feeds addSongToFavLiveData. A null value there means
     * the add request failed.
     */
    void addSongToFav(String token, String trackId, String userId) {
        getCompositeDisposable().add(NetworkUtil.getAddToFav(token, trackId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null) {
                                addSongToFavLiveData.postValue(response);
                            }
                        },
                        error -> {
                            Toaster.showShort(error.getMessage());
                            addSongToFavLiveData.postValue(null);
                        }
                )
        );
    }


    /**
     * A null value in addNewPlaylistLiveData means the create request threw an error.
     */
    public void addNewPlayList(String token, String playListName, String playlistId, String userId){
        getCompositeDisposable().add(NetworkUtil.getAddNewPlayList(token, playListName, playlistId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null) {
                                addNewPlaylistLiveData.postValue(response);
                            }
                        },
                        error -> {
                            Toaster.showShort(error.getMessage());
                            addNewPlaylistLiveData.postValue(null);
                        }
                )
        );
    }

    /**
     * Posts the user's own playlists as a CategoryResponse, or null when the request fails.
     */
    void getMyCreatedPlaylistByUser(String userToken, String userId){
        getCompositeDisposable().add(NetworkUtil.getMyCreatedPlaylistByUser(userToken, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null) {
                                createdPlaylistByUserLiveData.postValue(response);
                            }
                        },
                        error -> {
                            Toaster.showShort(error.getMessage());
                            createdPlaylistByUserLiveData.postValue(null);
                        }
                )
        );
    }


    /**
     * Sends the track and the target playlist together. The result, or null on error, goes to
     * addSingleSongToMyPlaylistLiveData.
     */
    public void getSingleSongAddToPlayList(String userToken, String trackId, String playlistId, String userId) {
        getCompositeDisposable().add(NetworkUtil.getSingleSongAddToPlayList(userToken, trackId, playlistId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null) {
                                addSingleSongToMyPlaylistLiveData.postValue(response);
                            }
                        },
                        error -> {
                            Toaster.showShort(error.getMessage());
                            addSingleSongToMyPlaylistLiveData.postValue(null);
                        }
                )
        );
    }
}
