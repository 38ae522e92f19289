package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

import java.util.List;

/**
 * A list of tracks: of a genre, album, artist, tag or playlist, a user's favourites or history,
 * or a search result.
 */
public class SingleCategoryResponse {

    @SerializedName("status_code")
    @Expose
    public int statusCode;

    @SerializedName("tracks")
    @Expose
    public List<MusicLibraryModel> modelList;
}
