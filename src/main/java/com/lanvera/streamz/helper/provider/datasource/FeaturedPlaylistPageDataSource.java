/*
 * Pages featured playlists for the paging library from the home-data endpoint, reading the user
 * token and id from shared preferences before each request. loadInitial fetches page 1 and
 * loadAfter fetches the page named by the key, each handing the featuredPlayList to the callback
 * with the next key one higher. The featured value the server returns is kept in a field and sent
 * with the next request. It is also written to preferences together with the page number, where
 * HomePageDataSource reads it. Whether the first page arrived is published through a static
 * LiveData.
 */
package com.lanvera.streamz.helper.provider.datasource;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.ext.strom.App;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.response.HomeResponse;
import com.lanvera.streamz.helper.service.reposervices.ApiService;
import com.lanvera.streamz.helper.service.retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeaturedPlaylistPageDataSource extends PageKeyedDataSource<Integer, CategoryModel> {

    /**
     * Set once a loadAfter response has no home model; after that this instance sends no more page
     * requests, so paging stops for good.
     */
    private boolean emptyArrayTrack;
    public static final int PAGE_SIZE = 50;
    private static final int FIRST_PAGE = 1;
    /**
     * Static, so every instance of this class posts to one status: true when the first page
     * returned a home model, false on a missing model, an HTTP error or a network failure.
     */
    private static MutableLiveData<Boolean> statusFeaturedLiveData = new MutableLiveData<>();
    private String userToken = "";
    int userId;
    /**
     * Featured value sent with each request; it starts at "1" and is replaced by any featuredPage
     * in a response, so each later request carries the value from the latest reply.
     */
    private String featuredPage = "1";


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CategoryModel> callback) {


        ApiService apiService = RetrofitClient.getApiService();
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");
        userId = SharedPref.getSharedPref(App.getContext()).readInt("user_id");
        // stored as "<page> <featuredPage>", read back by HomePageDataSource
        SharedPref.getSharedPref(App.getContext()).write("current_page_num_fav_num", "2 " + featuredPage);


        // Always asks for page 1. Token and user id are read again on every load, so a changed
        // login is used by the next request.
        apiService.getHomeData("API_KEY_PLACEHOLDER", userToken, featuredPage, String.valueOf(userId), "" + FIRST_PAGE).enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().mHomeModel == null) {
                        statusFeaturedLiveData.postValue(false);
                    } else {
                        statusFeaturedLiveData.postValue(true);
                        if (response.body().mHomeModel.featuredPage != null) {
                            featuredPage = response.body().mHomeModel.featuredPage;
                        }

                        // With a null or empty list onResult is never called, so the initial load
                        // gives the pager neither items nor a next key.
                        if (response.body().mHomeModel.featuredPlayList != null && !response.body().mHomeModel.featuredPlayList.isEmpty()) {
                            // A null previous key marks that there are no earlier pages; next key
                            // 2 makes the first loadAfter request page 2.
                            callback.onResult(response.body().mHomeModel.featuredPlayList, null, 2);
                        }

                    }
                } else {
                    Toaster.showShort(response.message());

                    statusFeaturedLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                statusFeaturedLiveData.postValue(false);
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
        // Sends nothing once an earlier page came back without a home model.
        if (!emptyArrayTrack) {
            apiService.getHomeData("API_KEY_PLACEHOLDER", userToken, featuredPage, String.valueOf(userId), "" + String.valueOf(params.key)).enqueue(new Callback<HomeResponse>() {
                @Override
                public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().mHomeModel == null) {
                            emptyArrayTrack = true;
                        } else {
                            if (response.body().mHomeModel.featuredPage != null) {
                                featuredPage = response.body().mHomeModel.featuredPage;

                                String key = String.valueOf(params.key);
                                // Stores the page just requested with the new featured value, e.g.
                                // key 3 and featuredPage "4" are stored as "3 4".
                                SharedPref.getSharedPref(App.getContext()).write("current_page_num_fav_num", key + " " + featuredPage);
                                Log.d("featurePage", key + " " + featuredPage);
                            }

                            if (response.body().mHomeModel.featuredPlayList != null && !response.body().mHomeModel.featuredPlayList.isEmpty()) {
                                // The next key is one past the page requested. A null or empty
                                // list skips onResult, so this response schedules no further page.
                                callback.onResult(response.body().mHomeModel.featuredPlayList, params.key + 1);
                            }
                        }
                    } else {
                        Toaster.showShort(response.message());
                    }
                }

                // A failed page call only shows a toast; the status LiveData is set only by
                // loadInitial.
                @Override
                public void onFailure(Call<HomeResponse> call, Throwable t) {
                    Toaster.showShort(t.getMessage());
                }
            });
        }
    }

    /**
     * Returned as LiveData so observers can watch the status but cannot post to it.
     */
    public static LiveData<Boolean> getFeaturedPlaylistStatus() {
        return statusFeaturedLiveData;
    }


}
