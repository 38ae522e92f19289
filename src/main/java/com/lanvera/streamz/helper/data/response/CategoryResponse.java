/*
 * Gson wrapper pairing a status code with the items array. modelList is null, not an empty list,
 * when items is missing.
 */
package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.CategoryModel;

import java.util.List;

/**
 * A list of playlists, albums, artists or genres.
 */
public class CategoryResponse {

    @SerializedName("status_code")
    @Expose
    public int statusCode;

    @SerializedName("items")
    @Expose
    public List<CategoryModel> modelList;
}
