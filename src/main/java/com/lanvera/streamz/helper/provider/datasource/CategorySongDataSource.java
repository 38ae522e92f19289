/*
 * Loads the songs of one category in pages, where the category is chosen by an id stored in shared
 * preferences, not passed in. Each load reads the token, user id and category id afresh and makes
 * no request when the id is empty. Otherwise it fetches a page numbered from 1 and passes on the
 * key plus one as the next key. A null list on a later page stops further requests, and a static
 * LiveData reports whether the first page loaded.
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
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.SingleCategoryResponse;
import com.lanvera.streamz.helper.service.reposervices.ApiService;
import com.lanvera.streamz.helper.service.retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategorySongDataSource extends PageKeyedDataSource<Integer,MusicLibraryModel > {
    public static final int PAGE_SIZE = 50;
    private static final int FIRST_PAGE = 1;
    private String userToken = "";
    /**
     * Holds the category id last read from shared preferences; every load overwrites it.
     */
    private String catId = "";
    /**
     * Static, so every instance shares the status read through getSingleCategorySongsStatus.
     */
    private static MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();
    // set once the server returns no list, so no further pages are requested
    private boolean emptyArrayTrack;
    int userId;

    /**
     * Takes no arguments, because the category comes from shared preferences at load time; the id
     * must be saved before loading starts.
     */
    public CategorySongDataSource() {

    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, MusicLibraryModel> callback) {
        ApiService apiService = RetrofitClient.getApiService();

        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");
        userId = SharedPref.getSharedPref(App.getContext()).readInt("user_id");
        // Read at load time, so a changed saved id affects every later request, including
        // loadAfter on a source created earlier.
        catId = SharedPref.getSharedPref(App.getContext()).read("category_id");
        Log.d("DataCall","Data source category Id: "+catId);

        // With an empty id, no request is sent and neither the callback nor the status LiveData is
        // touched.
        if (!catId.equals(""))
            apiService.getSingleCategorySongs("YOUR_APP_CLIENT_ID",userToken,""+catId,""+userId, ""+FIRST_PAGE).enqueue(new Callback<SingleCategoryResponse>() {
                @Override
                public void onResponse(Call<SingleCategoryResponse> call, Response<SingleCategoryResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {

                        if(response.body().modelList == null) {
                            statusLiveData.postValue(false);
                        } else {
                            statusLiveData.postValue(true);
                            // Logs how many songs came back on the first page.
                            Log.d("DataCall",response.body().modelList.size()+"");
                            // A null previous key disables backward loads; 2 is the key of the
                            // first loadAfter.
                            callback.onResult(response.body().modelList, null,FIRST_PAGE+1);

                        }

                    } else {
                        Toaster.showShort(response.message());
                        statusLiveData.postValue(false);
                    }

                }

                @Override
                public void onFailure(Call<SingleCategoryResponse> call, Throwable t) {
                    // Logs the failure under its own tag before posting false.
                    Log.e("SongCategorytest", "Error: "+t.getMessage());

                    statusLiveData.postValue(false);

                }
            });

    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, MusicLibraryModel> callback) {

    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, MusicLibraryModel> callback) {
        ApiService apiService = RetrofitClient.getApiService();
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");
        catId = SharedPref.getSharedPref(App.getContext()).read("category_id");
        userId = SharedPref.getSharedPref(App.getContext()).readInt("user_id");

        // Both guards apply: the paging stops after a null list, and nothing is requested while no
        // category id is saved.
        if (!emptyArrayTrack && !catId.equals("")){

            apiService.getSingleCategorySongs("YOUR_APP_CLIENT_ID",userToken,""+catId,""+userId,""+params.key).enqueue(new Callback<SingleCategoryResponse>() {
                @Override
                public void onResponse(Call<SingleCategoryResponse> call, Response<SingleCategoryResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        if(response.body().modelList == null) {
                            emptyArrayTrack = true;
                        } else {

                            // The next key is the current key plus one; for example, page 4 hands
                            // on 5.
                            callback.onResult(response.body().modelList, params.key + 1);

                        }

                    } else {
                        Toaster.showShort( response.message());
                    }
                }

                @Override
                public void onFailure(Call<SingleCategoryResponse> call, Throwable t) {
                    // Shows the failure message; the flag stays false, so later calls may request
                    // this category again.
                    Toaster.showShort( t.getMessage());
                }
            });
        }
    }

    public static LiveData<Boolean> getSingleCategorySongsStatus() {

        return statusLiveData;
    }

}
