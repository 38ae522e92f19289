/*
 * Pages all albums from the album-list endpoint, sending only the stored user token and a page
 * number, with no user id. loadInitial requests page 1 and posts to a static LiveData whether a
 * list came back. Each loadAfter requests the page in its key and hands the next key on as key
 * plus one. Once a reply has a null list, later loads do nothing.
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

public class RecentAlbumViewAllDataSource extends PageKeyedDataSource<Integer, CategoryModel> {

    /**
     * Turns true when a loadAfter reply has a null list; from then on this instance sends no more
     * requests.
     */
    private boolean emptyArrayTrack;
    public static final int PAGE_SIZE = 50;
    private static final int FIRST_PAGE = 1;
    /**
     * Static and shared by every instance of this class: true after a non-null first page, false
     * on a null list, an HTTP error or a network failure.
     */
    private static MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();
    private String userToken = "";


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, CategoryModel> callback) {


        ApiService apiService = RetrofitClient.getApiService();
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");


        // The token is read again before each request, so a changed login is used by the next
        // page.
        apiService.getAllAlbum("API_KEY_PLACEHOLDER", userToken, "" + FIRST_PAGE).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().modelList == null) {
                        statusLiveData.postValue(false);
                    } else {
                        statusLiveData.postValue(true);
                        // Only null is checked: an empty list is still passed on with status true,
                        // no previous key and next key 2.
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

        // Returns without a request after a reply has lacked a list.
        if (!emptyArrayTrack) {

            apiService.getAllAlbum("API_KEY_PLACEHOLDER", userToken, "" + String.valueOf(params.key)).enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().modelList == null) {
                            emptyArrayTrack = true;
                        } else {
                            // Next key is the requested page plus one, e.g. key 4 schedules page
                            // 5.
                            callback.onResult(response.body().modelList, params.key + 1);
                        }
                    } else {
                        Toaster.showShort(response.message());
                    }
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    // Later-page failures only show a toast and do not change the status.
                    Toaster.showShort(t.getMessage());
                }
            });
        }
    }

    /**
     * Returns the shared status as LiveData, so callers can observe it but not set it.
     */
    public static LiveData<Boolean> getAlbumsStatus() {
        return statusLiveData;
    }


}
