/*
 * Gson wrapper of a single-track answer: status code, server message, and the track itself as a
 * MusicLibraryModel.
 */
package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

/**
 * Answer of track/one.php: one track with its lyrics and description.
 */
public class LyricsResponse {

    @SerializedName("status_code")
    @Expose
    public int statusCode;

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Null when the answer has no track key.
     */
    @SerializedName("track")
    @Expose
    public MusicLibraryModel mMusicLibraryModel;
}
