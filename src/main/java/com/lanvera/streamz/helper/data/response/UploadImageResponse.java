/*
 * Gson maps status_code to statusCode and the image object to a ProfileImageModel. Absent keys
 * leave 0 and null.
 */
package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.ProfileImageModel;

public class UploadImageResponse {

    @SerializedName("status_code")
    @Expose
    public int statusCode;

    @SerializedName("image")
    @Expose
    public ProfileImageModel profileImageModel;
}
