package com.lanvera.streamz.helper.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where the server serves an uploaded profile picture and its thumbnail.
 */
public class ProfileImageModel {

    @SerializedName("image_url")
    @Expose
    public String imageUrl;

    @SerializedName("thumb_link")
    @Expose
    public String thumbLink;
}
