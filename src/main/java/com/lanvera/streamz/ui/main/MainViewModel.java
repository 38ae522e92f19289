/*
 * Holds two kinds of work for the main screen: server calls that report a view and a recently
 * played entry, and a scan of the device's audio store that builds MusicLibraryModel entries. The
 * network calls run on the io scheduler, deliver on the main thread, and are added to the base
 * class's composite disposable. getLocalSongs runs synchronously on whatever thread calls it and
 * publishes the finished list through mLocalSongListMutableLiveData with postValue, so it may be
 * called off the main thread.
 */
package com.lanvera.streamz.ui.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends BaseRxViewModel {

    MutableLiveData<FavouriteResponse> removeSongFavLiveDataInAllSongs = new MutableLiveData<>();
    /**
     * Receives one complete list per getLocalSongs call, or an empty list when the query gives a
     * null cursor or no rows.
     */
    MutableLiveData<List<MusicLibraryModel>> mLocalSongListMutableLiveData = new MutableLiveData<>();
    //----------------------------------------------------------------------------------------------
    //                              NetworkCall
    //----------------------------------------------------------------------------------------------

    void getIncreaseViewCount(String token, String id, String userId){
        // The success handler ignores the response; only a failure is shown, as a short toast of
        // the exception message.
        getCompositeDisposable().add(NetworkUtil.getIncreaseViewCount(token, id, userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedbackResponse -> {

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                }));
    }

    void getAddRecentlyPlayed(String token, String id, String userId){
        getCompositeDisposable().add(NetworkUtil.getRecentlyPlayedAudio(token, id, userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(feedbackResponse -> {

                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                }));
    }

    //----------------------------------------------------------------------------------------------
    //                              Local Data
    //----------------------------------------------------------------------------------------------

    void getLocalSongs(Context context) {
        // The query passes null for projection, selection and sort order, so every column of every
        // external audio row is read in the store's default order.
        List<MusicLibraryModel> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        // moveToFirst is false for an empty result, which skips the loop, so an empty list is
        // still posted.
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop, and reused for every row.
            int songTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int songArtist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int columnAlbumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            do {
                String currentTitle = cursor.getString(songTitle);
                String currentArtist = cursor.getString(songArtist);
                String currentDuration = cursor.getString(duration);
                String currentData = cursor.getString(data);
                String albumId = cursor.getString(columnAlbumId);
                // A second query runs for each song, so a library of 500 songs issues 500 extra
                // album lookups.
                String currentImagePath = getAlbumPicture(context, albumId);
                MusicLibraryModel localSongModel = new MusicLibraryModel(currentTitle, currentArtist, currentDuration, currentData, currentImagePath);
                list.add(localSongModel);
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not rows were read; a null cursor skips this.
        if (cursor != null) {
            cursor.close();
        }
        // postValue hands the list to the main thread, so observers receive it after this method
        // returns.
        mLocalSongListMutableLiveData.postValue(list);
    }

    /**
     * Looks up one album row by id and returns its ALBUM_ART text, or null when the cursor is null
     * or no row matches. The id goes in as a selection argument instead of being joined into the
     * where clause.
     */
    private String getAlbumPicture(Context context, String albumId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(uri,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                MediaStore.Audio.Albums._ID + "=?",
                new String[]{String.valueOf(albumId)},
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int albumArt = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
            String picture = cursor.getString(albumArt);
            // Closed here because this path returns before the shared close below.
            cursor.close();
            return picture;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
