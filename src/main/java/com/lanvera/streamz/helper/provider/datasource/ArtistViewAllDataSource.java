/*
 * Loads the artist list from the server in pages, as CategoryModel items, using only the saved
 * user token. loadInitial requests page 1 and gives the pager key 2. Each loadAfter requests its
 * key and passes on the key plus one. Retrofit delivers the results asynchronously, and the pager
 * callback is invoked only when a list is present. A class-wide LiveData records whether the first
 * page succeeded.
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

public class ArtistViewAllDataSource extends PageKeyedDataSource<Integer,CategoryModel > {
    public static final int PAGE_SIZE = 50;
    private static final int FIRST_PAGE = 1;
    private String userToken = "";
    /**
     * Static, so every instance posts to and is read through the same getArtistStatus stream.
     */
    private static MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();
    // set once the server returns no list, so no further pages are requested
    private boolean emptyArrayTrack;

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, CategoryModel> callback) {
        ApiService apiService = RetrofitClient.getApiService();

        // Re-read on every load, so a token saved later is used by later pages.
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");

        // Unlike the song sources, this request sends no user id, only the token and the page
        // number as text.
        apiService.getAllArtists("YOUR_APP_CLIENT_ID",userToken,""+FIRST_PAGE).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // A null body or a non-2xx status both lead to the else branch and post false.
                if (response.body() != null && response.isSuccessful()) {

                    if(response.body().modelList == null) {
                        statusLiveData.postValue(false);
                    } else {
                        statusLiveData.postValue(true);

                        // Passing null as the previous key leaves loadBefore unused; 2 is the key
                        // of the next request.
                        callback.onResult(response.body().modelList, null,FIRST_PAGE+1);

                    }

                } else {
                    Toaster.showShort(response.message());
                    statusLiveData.postValue(false);
                }

            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // Any transport or parse error posts false, with no message shown.
                statusLiveData.postValue(false);

            }
        });

    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, CategoryModel> callback) {

    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, CategoryModel> callback) {
        ApiService apiService = RetrofitClient.getApiService();
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");


        // The flag stays true for this instance's lifetime, so after one null list no further
        // pages are fetched.
        if (!emptyArrayTrack){

            apiService.getAllArtists("YOUR_APP_CLIENT_ID",userToken,""+params.key).enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        if(response.body().modelList == null) {
                            // Sets the flag without calling the pager callback, so this key yields
                            // no items.
                            emptyArrayTrack = true;
                        } else {

                            // For example, a call with key 2 hands on 3 as the next key.
                            callback.onResult(response.body().modelList, params.key + 1);

                        }

                    } else {
                        Toaster.showShort( response.message());
                    }
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    // Shows the failure message; the flag is left unchanged, so a later loadAfter
                    // may request again.
                    Toaster.showShort( t.getMessage());
                }
            });
        }
    }

    public static LiveData<Boolean> getArtistStatus() {

        return statusLiveData;
    }

}
