/*
 * Gson wrapper that reaches the track list through two levels of nesting, all_songs and then
 * tracks.
 */
package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

import java.util.List;

/**
 * Answer of track/all.php: one page of all tracks.
 */
public class AllSongsResponse {

    @SerializedName("all_songs")
    @Expose
    public AllSongsModel allSongsModel;

    public static class AllSongsModel {

        /**
         * Null when the tracks key is absent, so callers must check before iterating.
         */
        @SerializedName("tracks")
        @Expose
        public List<MusicLibraryModel> mMusicLibraryModelList;
    }
}
