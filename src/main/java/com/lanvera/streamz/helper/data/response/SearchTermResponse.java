/*
 * Gson fills these fields by their @SerializedName keys: the search_terms object becomes a nested
 * SearchTermModel holding two lists of FeedbackModel.
 */
package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.FeedbackModel;

import java.util.List;

/**
 * Answer of search/get.php: the user's recent terms and the most searched ones.
 */
public class SearchTermResponse {

    @SerializedName("search_terms")
    @Expose
    public SearchTermModel mSearchTermModel;

    /**
     * Nested and static, so Gson can create it without an outer instance. A list whose key is
     * missing from the JSON stays null.
     */
    public static class SearchTermModel {

        @SerializedName("recent")
        @Expose
        public List<FeedbackModel> mRecentSearchModelList;

        @SerializedName("popular")
        @Expose
        public List<FeedbackModel> mPopularSearchModelList;
    }
}
