package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.CategoryModel;

import java.util.List;

/**
 * Answer of track/main.php: the home sections and one page each of featured and popular
 * playlists.
 */
public class HomeResponse {

    @SerializedName("status_code")
    @Expose
    public int statusCode;

    @SerializedName("home")
    @Expose
    public HomeModel mHomeModel;

    public static class HomeModel {

        // the featured page to ask for next
        @SerializedName("featured_page")
        @Expose
        public String featuredPage;

        @SerializedName("featured_playlists")
        @Expose
        public List<CategoryModel> featuredPlayList;

        @SerializedName("popular_playlists")
        @Expose
        public List<CategoryModel> popularPlayList;

        // the slider; its items are albums
        @SerializedName("slider")
        @Expose
        public List<CategoryModel> featuredList;

        @SerializedName("recent_albums")
        @Expose
        public List<CategoryModel> recentAlbumList;

        @SerializedName("tags")
        @Expose
        public List<CategoryModel> tagList;

        @SerializedName("genres")
        @Expose
        public List<CategoryModel> genreList;

        @SerializedName("popular_artists")
        @Expose
        public List<CategoryModel> popularArtistList;
    }
}
