package com.lanvera.streamz.helper.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One search term of the recent or popular list.
 */
public class FeedbackModel {

    @SerializedName("searched")
    @Expose
    public String searchedTerm;
}
