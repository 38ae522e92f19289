package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.CategoryModel;

/**
 * Answer of the per-user changes (favourites, history, play counts, playlists). allSongsModel is
 * the playlist that playlist/add.php created or renamed (id and title).
 */
public class FavouriteResponse {

    @SerializedName("status_code")
    @Expose
    public int statusCode;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("playlist")
    @Expose
    public CategoryModel allSongsModel;
}
