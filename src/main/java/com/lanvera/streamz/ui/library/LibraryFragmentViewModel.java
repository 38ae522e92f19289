/*
 * Supplies the library screen's data through six LiveData fields that the fragment observes.
 * Device songs are read from MediaStore on the calling thread, with one extra album query per song
 * for its cover path. The five server calls share one pattern. Each runs on the io scheduler and
 * is delivered on the main thread, and a non-null response is posted. On error the call shows the
 * error text in a toast and posts null, so the observer sees a failed reply.
 */
package com.lanvera.streamz.ui.library;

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
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragmentViewModel extends BaseRxViewModel {

    /**
     * Package-private so the fragment in the same package can observe them. Each one carries the
     * latest result of one kind of request.
     */
    MutableLiveData<List<MusicLibraryModel>> mLocalSongListMutableLiveData = new MutableLiveData<>();

    MutableLiveData<CategoryResponse> savePlaylistByUserLiveData = new MutableLiveData<>();

    MutableLiveData<CategoryResponse> createdPlaylistByUserLiveData = new MutableLiveData<>();

    MutableLiveData<FavouriteResponse> deletePlaylistByUserLiveData = new MutableLiveData<>();

    MutableLiveData<FavouriteResponse> unSaveLiveData = new MutableLiveData<>();

    MutableLiveData<FavouriteResponse> addNewPlaylistLiveData = new MutableLiveData<>();

    /**
     * The application context lets the MediaStore queries run without holding an activity.
     */
    private Context mContext = StreamzApplication.getContext();

    /**
     * get local songs data
     */
    void getLocalSongs(){

        // Every row of the external audio table is read with all columns, no filter and default
        // order. An empty list is posted when there is no row or the query returns null, so the
        // fragment still receives a non-null value.
        List<MusicLibraryModel> musicLibraryModels = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null
        );

        if (cursor != null && cursor.moveToFirst()){

            // Column indexes are looked up once, before the loop, and reused for every row.
            int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.TITLE);
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int durationColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
            int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);

            do {

                String title = cursor.getString(titleColumn);
                String artistName = cursor.getString(artistColumn);
                // Duration is kept in its text form, like the other fields of the model.
                String duration = cursor.getString(durationColumn);
                String data = cursor.getString(dataColumn);
                String albumId = cursor.getString(albumIdColumn);

                // Each song triggers one album query. For example, 3 songs from 2 albums make 3
                // album queries plus the first audio query.
                String pictureAlbum = getAlbumPicture(albumId);

                MusicLibraryModel localSongModel = new MusicLibraryModel(title, artistName, duration, data, pictureAlbum);

                musicLibraryModels.add(localSongModel);

            }while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // postValue can be called from any thread, and the list reaches observers on the main
        // thread.
        mLocalSongListMutableLiveData.postValue(musicLibraryModels);
    }

    /**
     * get the album art path of the given album id, or null if there is none
     */
    private String getAlbumPicture(String albumId) {

        String albumPicture = null;
        // The album row is selected by _ID with a bound argument. If no row matches, or its
        // ALBUM_ART value is null, the method returns null.
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                MediaStore.Audio.Albums._ID+ "=?",
                new String[] {String.valueOf(albumId)},
                null);

        if (cursor.moveToFirst()) {
            albumPicture = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
        }

        cursor.close();

        return albumPicture;
    }

    /**
     * get saved playlist by user
     */
    void setSavePlaylistByUser(String userToken, String userId){

        // The subscription is added to the base class's composite disposable. A null response is
        // not posted, so observers keep the previous value in that case.
        getCompositeDisposable().add(NetworkUtil.getSavePlaylistByUser(userToken, userId).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(categoryResponse -> {

            if (categoryResponse != null){
                savePlaylistByUserLiveData.postValue(categoryResponse);
            }
        }, throwable -> {
            Toaster.showShort(throwable.getMessage());
            savePlaylistByUserLiveData.postValue(null);
        }));
    }

    void getCreatedPlaylistByUser(String userToken, String userId){

        getCompositeDisposable().add(NetworkUtil.getMyCreatedPlaylistByUser(userToken,
               userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(createdPlaylistUserResponse -> {

            if (createdPlaylistUserResponse != null){
                createdPlaylistByUserLiveData.postValue(createdPlaylistUserResponse);
            }
        }, throwable -> {
            Toaster.showShort(throwable.getMessage());
            createdPlaylistByUserLiveData.postValue(null);
        }));
    }

    /**
     * delete a playlist of the user
     */
    void deletePlayList(String userToken, String playlistId, String userId) {
        // The result goes to deletePlaylistByUserLiveData, whose observer in the fragment removes
        // the playlist chosen from the popup menu.
        getCompositeDisposable().add(NetworkUtil.getDeletePlaylist(userToken, playlistId,
                userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(deletePlaylistResponse -> {

            if (deletePlaylistResponse != null){
                deletePlaylistByUserLiveData.postValue(deletePlaylistResponse);
            }
        }, throwable -> {
            Toaster.showShort(throwable.getMessage());
            deletePlaylistByUserLiveData.postValue(null);
        }));
    }

    /**
     * remove a playlist from the user's saved playlists
     */
    public void getUnSave(String userToken, String playlistId, String userId) {

        // The result goes to unSaveLiveData. Its observer stops the loader shown on the Unsave tap
        // and removes the chosen playlist from the saved list.
        getCompositeDisposable().add(NetworkUtil.getUnSavePlaylistByUser(userToken, playlistId,
                userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(unSaveResponse -> {

            if (unSaveResponse != null){
                unSaveLiveData.postValue(unSaveResponse);
            }
        }, throwable -> {
            Toaster.showShort(throwable.getMessage());
            unSaveLiveData.postValue(null);
        }));
    }

    /**
     * send the playlist title to the server for the given playlist id
     */
    void addNewPlayList(String userToken, String playlistTitle, String playListId, String userId) {
        // The fragment uses this to rename an existing playlist: it passes that playlist's id
        // together with the new trimmed title.
        getCompositeDisposable().add(NetworkUtil.getAddNewPlayList(userToken, playlistTitle, playListId,
                userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(newPlaylistResponse -> {

            if (newPlaylistResponse != null){
                addNewPlaylistLiveData.postValue(newPlaylistResponse);
            }
        }, throwable -> {
            Toaster.showShort(throwable.getMessage());
            addNewPlaylistLiveData.postValue(null);
        }));
    }

}
