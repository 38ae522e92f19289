package com.lanvera.streamz.helper.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a server list: a playlist, album, artist, genre, tag or slider item. Only the
 * members that apply to the kind of entry are filled.
 */
public class CategoryModel {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("thumb_link")
    @Expose
    public String mThumb;

    // playlists only: 1 = saved by this user, 2 = not saved
    @SerializedName("save")
    @Expose
    public int save;

    // albums only
    @SerializedName("artist_names")
    @Expose
    public String artistNames;

    /**
     * An artist's name is its title.
     */
    public String getArtistName() {
        return title;
    }
}
