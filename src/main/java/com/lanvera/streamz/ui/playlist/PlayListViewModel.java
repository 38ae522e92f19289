/*
 * Loads song and playlist data for the playlist screens and publishes each kind of result through
 * its own MutableLiveData. Every network method has the same shape. A NetworkUtil call is
 * subscribed on the io scheduler, observed on the main thread and added to the composite
 * disposable from BaseRxViewModel. A non-null response is posted to its LiveData; on error the
 * throwable's message is toasted and null is posted. getLocalSongs instead reads the device's
 * MediaStore audio table on the calling thread, calls getAlbumPicture once per track to attach
 * album art, and then posts the list.
 */
package com.lanvera.streamz.ui.playlist;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.streamz.StreamzApplication;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.SingleCategoryResponse;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PlayListViewModel extends BaseRxViewModel {
    /**
     * These package-private LiveData fields serve one request each. Observers receive null when a
     * request failed, while a null success response posts nothing at all.
     */
    MutableLiveData<FavouriteResponse> songsRemoveFromPlayListLiveData = new MutableLiveData<>();
    MutableLiveData<FavouriteResponse> removeSongFavLiveDataInAllSongs = new MutableLiveData<>();
    MutableLiveData<FavouriteResponse> addSongToFavLiveDataInAllSongs = new MutableLiveData<>();
    MutableLiveData<FavouriteResponse> addSingleSongToMyPlaylistLiveData = new MutableLiveData<>();
    MutableLiveData<CategoryResponse> createdPlaylistByUserLiveData = new MutableLiveData<>();
    MutableLiveData<FavouriteResponse> addNewPlaylistLiveData = new MutableLiveData<>();
    MutableLiveData<SingleCategoryResponse> songsByPlaylistIDLiveData = new MutableLiveData<>();
    MutableLiveData<SingleCategoryResponse> songsByAlbumIDLiveData = new MutableLiveData<>();
    MutableLiveData<SingleCategoryResponse> songsByArtistIDLiveData = new MutableLiveData<>();
    MutableLiveData<SingleCategoryResponse> songsByTagIdLiveData = new MutableLiveData<>();
    MutableLiveData<SingleCategoryResponse> songsByGenreIdLiveData = new MutableLiveData<>();
    MutableLiveData<SingleCategoryResponse> historyOfUserLiveData = new MutableLiveData<>();
    /**
     * Holds the tracks found by getLocalSongs; an empty list means the cursor was null or held no
     * audio rows.
     */
    MutableLiveData<List<MusicLibraryModel>> mLocalSongListMutableLiveData=new MutableLiveData<>();

    /**
     * Taken from the application once, when the ViewModel is constructed, and used only for
     * ContentResolver queries.
     */
    private Context mContext=StreamzApplication.getContext();


    /**
     * postValue is used even though the subscriber already runs on the main thread. It queues the
     * value, so observers get it on a later pass of the main loop, and of several quick posts only
     * the last is sure to be delivered.
     */
    void getSongsRemoveFromPlaylist(String userToken, String songId, String playListId, String userId) {
        getCompositeDisposable().add(
                NetworkUtil.getSongRemoveFromPlayList(userToken, songId, playListId, userId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(favouriteResponse -> {
                            if (favouriteResponse != null) {
                                songsRemoveFromPlayListLiveData.postValue(favouriteResponse);

                            }
                        }, throwable -> {
                            // Posting null on error means an observer waiting on this LiveData
                            // still gets a signal and can reset its UI.
                            Toaster.showShort(throwable.getMessage());
                            songsRemoveFromPlayListLiveData.postValue(null);

                        })
        );

    }

    /**
     * Same request shape as getSongsRemoveFromPlaylist but with no playlist id; both the result
     * and a failure land in removeSongFavLiveDataInAllSongs.
     */
    void removeSongsFromFav(String userToken, String songId, String userId) {
        getCompositeDisposable().add(
                NetworkUtil.getRemoveFromFav(userToken, songId, userId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(favouriteResponse -> {
                            if (favouriteResponse != null) {
                                removeSongFavLiveDataInAllSongs.postValue(favouriteResponse);

                            }
                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            removeSongFavLiveDataInAllSongs.postValue(null);

                        })
        );


    }


    /**
     * Mirrors removeSongsFromFav for adding: the same three identifiers go unchanged to
     * NetworkUtil.getAddToFav, and the result lands in addSongToFavLiveDataInAllSongs.
     */
    void addSongToFav(String userToken, String songId, String userId) {
        getCompositeDisposable().add(
                NetworkUtil.getAddToFav(userToken, songId, userId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(favouriteResponse -> {
                            if (favouriteResponse != null) {
                                addSongToFavLiveDataInAllSongs.postValue(favouriteResponse);

                            }
                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            addSongToFavLiveDataInAllSongs.postValue(null);

                        })
        );

    }

    /**
     * Fetches the playlists this user created. Unlike the song lookups it takes no page argument,
     * so a single request is made here with no paging.
     */
    void getMyCreatedPlaylistByUser(String userToken, String userId) {
        getCompositeDisposable().add(
                NetworkUtil.getMyCreatedPlaylistByUser(userToken, userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(categoryResponse -> {
                            if (categoryResponse != null) {
                                createdPlaylistByUserLiveData.postValue(categoryResponse);

                            }
                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            createdPlaylistByUserLiveData.postValue(null);

                        })
        );

    }

    /**
     * Adds one song to an existing playlist. Nothing here refreshes createdPlaylistByUserLiveData,
     * so a caller that needs the updated playlists must request them again.
     */
    void getSingleSongAddToPlayList(String userToken, String songId, String playListId, String userId) {
        getCompositeDisposable().add(
                NetworkUtil.getSingleSongAddToPlayList(userToken, songId, playListId, userId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(favouriteResponse -> {
                            if (favouriteResponse != null) {
                                addSingleSongToMyPlaylistLiveData.postValue(favouriteResponse);

                            }
                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            addSingleSongToMyPlaylistLiveData.postValue(null);

                        })
        );

    }


    /**
     * The result goes to addNewPlaylistLiveData. It shares the FavouriteResponse type with the
     * favourite and playlist-edit calls, so observers of these different fields read the same
     * response shape.
     */
    void addNewPlayList(String userToken, String playListName, String playlistId, String userId) {
        getCompositeDisposable().add(
                NetworkUtil.getAddNewPlayList(userToken, playListName, playlistId, userId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(favouriteResponse -> {
                            if (favouriteResponse != null) {
                                addNewPlaylistLiveData.postValue(favouriteResponse);

                            }
                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            addNewPlaylistLiveData.postValue(null);

                        })
        );

    }

    /**
     * The page argument is a String passed straight to NetworkUtil. Each response replaces the
     * value in songsByArtistIDLiveData, so an observer that shows a growing list must append the
     * pages itself.
     */
    void getSongsByArtist(String userToken, String artistId, String userId, String page) {
        getCompositeDisposable().add(
                NetworkUtil.getSongsByArtist(userToken, artistId, userId, page).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(singleCategoryResponse -> {
                            if (singleCategoryResponse != null) {
                                songsByArtistIDLiveData.postValue(singleCategoryResponse);

                            }

                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            songsByArtistIDLiveData.postValue(null);
                        })
        );

    }

    /**
     * Same paging contract as getSongsByArtist, keyed by tag id and published to
     * songsByTagIdLiveData.
     */
    void getSongsByTags(String userToken, String tagId, String userId, String page) {
        getCompositeDisposable().add(
                NetworkUtil.getSongsByTag(userToken, tagId, userId, page).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(singleCategoryResponse -> {
                            if (singleCategoryResponse != null) {
                                songsByTagIdLiveData.postValue(singleCategoryResponse);

                            }

                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            songsByTagIdLiveData.postValue(null);
                        })
        );

    }

    /**
     * Same paging contract, keyed by genre id; a failed page posts null, which replaces any
     * earlier page held in songsByGenreIdLiveData.
     */
    void getSongsByGenre(String userToken, String genreId, String userId, String page) {
        getCompositeDisposable().add(
                NetworkUtil.getSongsByGenre(userToken, genreId, userId, page).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(singleCategoryResponse -> {
                            if (singleCategoryResponse != null) {
                                songsByGenreIdLiveData.postValue(singleCategoryResponse);

                            }

                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            songsByGenreIdLiveData.postValue(null);
                        })
        );

    }


    /**
     * Album variant of the paged lookups; results go to songsByAlbumIDLiveData.
     */
    void getSongsByAlbum(String userToken, String albumId, String userId, String page) {
        getCompositeDisposable().add(
                NetworkUtil.getSongsByAlbum(userToken, albumId, userId, page).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(singleCategoryResponse -> {
                            if (singleCategoryResponse != null) {
                                songsByAlbumIDLiveData.postValue(singleCategoryResponse);

                            }

                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            songsByAlbumIDLiveData.postValue(null);
                        })
        );

    }

    /**
     * Playlist variant of the paged lookups, publishing to songsByPlaylistIDLiveData.
     */
    void getSongsByPlayList(String userToken, String playListId, String userId, String page) {
        getCompositeDisposable().add(
                NetworkUtil.getSongsByPlayListId(userToken, playListId, userId, page).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(singleCategoryResponse -> {
                            if (singleCategoryResponse != null) {
                                songsByPlaylistIDLiveData.postValue(singleCategoryResponse);

                            }

                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            songsByPlaylistIDLiveData.postValue(null);
                        })
        );

    }

    /**
     * Listening history takes no page argument, unlike the other SingleCategoryResponse lookups,
     * and is published to historyOfUserLiveData.
     */
    void getListeningSongsHistoryOfUser(String userToken, String userId) {
        getCompositeDisposable().add(
                NetworkUtil.getHistoryByUser(userToken, userId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(singleCategoryResponse -> {
                            if (singleCategoryResponse != null) {
                                historyOfUserLiveData.postValue(singleCategoryResponse);

                            }

                        }, throwable -> {
                            Toaster.showShort(throwable.getMessage());
                            historyOfUserLiveData.postValue(null);
                        })
        );

    }

    /**
     * The queries run on whatever thread calls this method. postValue allows that to be a
     * background thread; on the main thread the caller waits through the whole scan, including one
     * album query per track.
     */
    void getLocalSongs() {
        List<MusicLibraryModel> mMusicList = new ArrayList<>();
        // There is no projection, selection or sort order, so every column of every audio row
        // comes back in the provider's default order.
        Cursor cursor = mContext.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, null);
        // moveToFirst returns false for an empty cursor, which skips the loop and leaves an empty
        // list to be posted.
        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndex returns -1 for a missing column; each index is looked up once and
            // reused for every row.
            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            // add songs to list
            do {
                String musicName = cursor.getString(titleColumn);
                String artistName = cursor.getString(artistColumn);
                // MediaStore stores DURATION in milliseconds. It is read here as a string and goes
                // into the model without conversion.
                String musicDuration = cursor.getString(durationColumn);
                String musicPath = cursor.getString(dataColumn);
                // Each row runs a separate albums query through getAlbumPicture, so n tracks cost
                // n+1 queries, and tracks on the same album repeat the same lookup.
                String musicImage = getAlbumPicture(cursor.getString(albumIdColumn));
                mMusicList.add(new MusicLibraryModel(musicName, artistName, musicDuration, musicPath, musicImage));
            } while (cursor.moveToNext());
        }
        // Closing after the loop releases the cursor on both the empty path and the non-empty
        // path.
        if (cursor != null) {
            cursor.close();
        }
        mLocalSongListMutableLiveData.postValue(mMusicList);
    }

    /**
     * Looks up one album row by _id and returns its ALBUM_ART column. It returns null when the
     * query gives no cursor, when no row matches, or when the column itself is null. A null
     * albumId becomes the text "null" through String.valueOf, which no numeric _id equals.
     */
    private String getAlbumPicture(String albumId) {
        Cursor albumsCursor = mContext.getContentResolver()
                .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Albums._ID,
                                MediaStore.Audio.AlbumColumns.ALBUM_ART},
                        MediaStore.Audio.Albums._ID + "=?",
                        new String[]{String.valueOf(albumId)},
                        null);
        // A null cursor means the provider could not run the query; returning here leaves nothing
        // to close.
        if (albumsCursor == null) {
            return null;
        }
        // The try/finally closes the cursor whether or not a row was found, including when
        // moveToFirst finds none and control falls through to return null.
        try {
            if (albumsCursor.moveToFirst()) {
                return albumsCursor.getString(albumsCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
            }
        } finally {
            albumsCursor.close();
        }
        return null;
    }
}
