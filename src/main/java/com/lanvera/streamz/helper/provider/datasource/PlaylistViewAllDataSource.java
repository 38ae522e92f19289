/*
 * Pages the full playlist list from the all-playlists endpoint, sending the stored user token, the
 * user id and a page number. loadInitial requests page 1 and sets a static LiveData to true or
 * false, depending on whether a list came back. Each loadAfter requests the page in its key and
 * passes next key plus one. Paging stops for good once a reply has a null list.
 */
package com.lanvera.streamz.helper.provider.datasource;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.ext.strom.App;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.service.reposervices.ApiService;
import com.lanvera.streamz.helper.service.retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaylistViewAllDataSource extends PageKeyedDataSource<Integer, CategoryModel> {

    /**
     * Set when a loadAfter reply has a null list; later loadAfter calls on this instance then do
     * nothing.
     */
    private boolean emptyArrayTrack;
    public static final int PAGE_SIZE = 50;
    private static final int FIRST_PAGE = 1;
    /**
     * Static, so all instances share one first-page status; true when a non-null list arrived,
     * false otherwise.
     */
    private static MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();
    private String userToken = "";
    int userId;


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CategoryModel> callback) {


        ApiService apiService = RetrofitClient.getApiService();
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");
        userId = SharedPref.getSharedPref(App.getContext()).readInt("user_id");

        // Page 1, with the user id converted to a string; token and id are read again from
        // preferences before each request.
        apiService.getALlPlayList("API_KEY_PLACEHOLDER", userToken, "" + userId, "" + FIRST_PAGE).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().modelList == null) {
                        statusLiveData.postValue(false);
                    } else {
                        statusLiveData.postValue(true);
                        // Only null is checked, so a non-null empty list is still delivered with
                        // status true and next key 2.
                        callback.onResult(response.body().modelList, null, 2);
                    }
                } else {
                    Toaster.showShort(response.message());

                    statusLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                statusLiveData.postValue(false);
            }
        });

    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CategoryModel> callback) {

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CategoryModel> callback) {

        ApiService apiService = RetrofitClient.getApiService();
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");
        userId = SharedPref.getSharedPref(App.getContext()).readInt("user_id");

        // Skips the request once a reply has come back without a list.
        if (!emptyArrayTrack) {

            apiService.getALlPlayList("API_KEY_PLACEHOLDER", userToken, "" + userId, "" + String.valueOf(params.key)).enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().modelList == null) {
                            emptyArrayTrack = true;
                        } else {
                            // Any non-null list, even an empty one, is delivered with the next key
                            // one past the requested page.
                            callback.onResult(response.body().modelList, params.key + 1);
                        }
                    } else {
                        Toaster.showShort(response.message());
                    }
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    // Failures after the first page only show a toast; the status LiveData keeps
                    // its earlier value.
                    Toaster.showShort(t.getMessage());
                }
            });
        }
    }

    /**
     * Exposes the shared status as read-only LiveData.
     */
    public static LiveData<Boolean> getPlaylistStatus() {
        return statusLiveData;
    }


}
