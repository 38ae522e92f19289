/*
 * Pages popular playlists from the home-data endpoint, using the "<page> <featured>" pair stored
 * in shared preferences by FeaturedPlaylistPageDataSource or by this class. Each load splits that
 * pair and sends its second half as the featured argument. After a reply it writes the stored page
 * number back with the featured value the server returned. Because of this, the stored string must
 * hold a space-separated pair before any load runs. loadInitial reports success or failure through
 * a static LiveData, and loadAfter stops for good once a reply has no home model.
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

public class HomePageDataSource extends PageKeyedDataSource<Integer, CategoryModel> {
    /**
     * Becomes true when a loadAfter reply lacks a home model; every later loadAfter call on this
     * instance then returns without a request.
     */
    private boolean emptyArrayTrack;
    public static final int PAGE_SIZE = 50;
    /**
     * Static per class, so it is shared by all HomePageDataSource instances and is separate from
     * the status fields of the other data sources.
     */
    private static MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();
    private String userToken = "";
    int userId;

    /**
     * currentPage and favNum hold the first and second halves of the stored pair, and featuredPage
     * holds the last featured value returned by the server.
     */
    String currentPage = "";
    String favNum = "";
    private String featuredPage = "";


    private String currentPageNumberFavNum;


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CategoryModel> callback) {


        ApiService apiService = RetrofitClient.getApiService();
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");
        userId = SharedPref.getSharedPref(App.getContext()).readInt("user_id");

        // stored as "<page> <featuredPage>"
        currentPageNumberFavNum = SharedPref.getSharedPref(App.getContext()).read("current_page_num_fav_num");

        // Splitting on a single space, e.g. "2 5" gives ["2", "5"].
        String[] currentPageFavTime = currentPageNumberFavNum.split(" ");

        // A stored string with no space leaves the array one element long. Index 1 then throws,
        // the catch prints the trace, and neither the request nor the callback runs.
        try {
            if (currentPageFavTime[0] != null) {
                currentPage = currentPageFavTime[0];
                Log.d("CurrentPage", currentPage);
            }

            if (currentPageFavTime[1] != null) {
                favNum = currentPageFavTime[1];
                Log.d("favNum", favNum);
            }




            // Requests page 1 with the stored featured value.
            apiService.getHomeData("API_KEY_PLACEHOLDER", userToken, favNum, String.valueOf(userId), "1").enqueue(new Callback<HomeResponse>() {
                @Override
                public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().mHomeModel == null) {
                            statusLiveData.postValue(false);
                        } else {
                            statusLiveData.postValue(true);

                            if (response.body().mHomeModel.featuredPage != null) {
                                featuredPage = response.body().mHomeModel.featuredPage;

                                // Keeps the stored page number but swaps in the returned featured
                                // value, e.g. stored "2 5" and featuredPage "6" become "2 6",
                                // which the next loadAfter reads.
                                SharedPref.getSharedPref(App.getContext()).write("current_page_num_fav_num", currentPage + " " + featuredPage);

                            }


                            // A null or empty popular list skips onResult, leaving the pager with
                            // no items and no next key.
                            if (response.body().mHomeModel.popularPlayList != null && !response.body().mHomeModel.popularPlayList.isEmpty()) {
                                // Next key 2 follows the page 1 requested above.
                                callback.onResult(response.body().mHomeModel.popularPlayList, null, 2);
                            }

                        }
                    } else {
                        Toaster.showShort(response.message());

                        statusLiveData.postValue(false);
                    }

                }

                @Override
                public void onFailure(Call<HomeResponse> call, Throwable t) {
                    // Network failure on the first page posts false; the exception is not shown to
                    // the user.
                    statusLiveData.postValue(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CategoryModel> callback) {

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CategoryModel> callback) {

        ApiService apiService = RetrofitClient.getApiService();
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");
        userId = SharedPref.getSharedPref(App.getContext()).readInt("user_id");
        // Sends nothing once a reply has lacked a home model.
        if (!emptyArrayTrack) {

            // Read again on every page, so this request carries the featured value written by the
            // previous reply.
            currentPageNumberFavNum = SharedPref.getSharedPref(App.getContext()).read("current_page_num_fav_num");
            String[] currentPageFavTime = currentPageNumberFavNum.split(" ");
            currentPage = currentPageFavTime[0];
            // Outside any try: a stored value without a space throws out of loadAfter here.
            favNum = currentPageFavTime[1];


            // favNum from preferences, not the featuredPage field, is sent as the featured
            // argument; params.key is the page number.
            apiService.getHomeData("API_KEY_PLACEHOLDER", userToken, favNum, String.valueOf(userId), "" + String.valueOf(params.key)).enqueue(new Callback<HomeResponse>() {
                @Override
                public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().mHomeModel == null) {
                            emptyArrayTrack = true;
                        } else {
                            if (response.body().mHomeModel.featuredPage != null) {
                                featuredPage = response.body().mHomeModel.featuredPage;

                                SharedPref.getSharedPref(App.getContext()).write("current_page_num_fav_num", currentPage + " " + featuredPage);

                            }

                            if (response.body().mHomeModel.popularPlayList != null && !response.body().mHomeModel.popularPlayList.isEmpty()) {
                                // Next key is one past the page just requested, e.g. key 2
                                // schedules page 3.
                                callback.onResult(response.body().mHomeModel.popularPlayList, params.key + 1);
                            }
                        }
                    } else {
                        Toaster.showShort(response.message());
                    }
                }

                // Failures after the first page only show a toast and leave the status LiveData
                // unchanged.
                @Override
                public void onFailure(Call<HomeResponse> call, Throwable t) {
                    Toaster.showShort(t.getMessage());
                }
            });
        }
    }

    /**
     * Exposes this class's static status as read-only LiveData.
     */
    public static LiveData<Boolean> getPlaylistStatus() {
        return statusLiveData;
    }


}
