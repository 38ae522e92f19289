/*
 * Loads the full song list from the server in pages numbered from 1, for a PageKeyedDataSource.
 * loadInitial fetches page 1 and gives the pager 2 as the next key. Each loadAfter fetches the
 * page in its key and passes on the key plus one, so requests go 1, 2, 3 until a response carries
 * no list. loadBefore does nothing, so paging runs only forward. A static LiveData, shared by all
 * instances, reports whether the first page arrived.
 */
package com.lanvera.streamz.helper.provider.datasource;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.ext.strom.App;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.AllSongsResponse;
import com.lanvera.streamz.helper.service.reposervices.ApiService;
import com.lanvera.streamz.helper.service.retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllSongsDataSource extends PageKeyedDataSource<Integer,MusicLibraryModel > {
    public static final int PAGE_SIZE = 50;
    private static final int FIRST_PAGE = 1;
    private String userToken = "";
    int userID ;
    /**
     * Static, so one status stream is shared by every instance; getAllSongsStatus exposes it
     * read-only.
     */
    private static MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();
    // set once the server returns no list, so no further pages are requested
    private boolean emptyArrayTrack;

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, MusicLibraryModel> callback) {
        ApiService apiService = RetrofitClient.getApiService();

        // The token and user id are read again on each load, so every page uses the values saved
        // at the moment it is requested.
        userToken = SharedPref.getSharedPref(App.getContext()).read("user_token");
        userID=SharedPref.getSharedPref(App.getContext()).readInt("user_id");


        // The user id and page go out as decimal text; for example, user 7 and page 1 become "7"
        // and "1".
        apiService.getAllSongs("YOUR_APP_CLIENT_ID",userToken,""+userID,""+FIRST_PAGE).enqueue(new Callback<AllSongsResponse>() {
            @Override
            public void onResponse(Call<AllSongsResponse> call, Response<AllSongsResponse> response) {
                // body() is null for a non-2xx response, so failed calls fall to the else branch,
                // which shows the server's message.
                if (response.body() != null && response.isSuccessful()) {

                    // With a null list, false is posted and the callback is not invoked, so the
                    // pager gets no first page.
                    if(response.body().allSongsModel.mMusicLibraryModelList == null) {
                        statusLiveData.postValue(false);
                    } else {
                        // postValue hands the value to the main thread, whichever thread runs this
                        // callback.
                        statusLiveData.postValue(true);

                        // A null previous key stops backward loads; next key 2 becomes params.key
                        // in the first loadAfter.
                        callback.onResult(response.body().allSongsModel.mMusicLibraryModelList, null,FIRST_PAGE+1);

                    }

                } else {
                    Toaster.showShort(response.message());
                    statusLiveData.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<AllSongsResponse> call, Throwable t) {
                // Network or parsing failures report false and show no message.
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
        userID=SharedPref.getSharedPref(App.getContext()).readInt("user_id");

        // Once a null list has been seen, later calls return without a request, and that ends the
        // list.
        if (!emptyArrayTrack){

            apiService.getAllSongs("YOUR_APP_CLIENT_ID",userToken,""+userID,""+params.key).enqueue(new Callback<AllSongsResponse>() {
                @Override
                public void onResponse(Call<AllSongsResponse> call, Response<AllSongsResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        if(response.body().allSongsModel.mMusicLibraryModelList == null) {
                            emptyArrayTrack = true;
                        } else {

                                // The next key is this page's key plus one; for example, key 3
                                // hands on 4.
                                callback.onResult(response.body().allSongsModel.mMusicLibraryModelList, params.key + 1);

                        }

                    } else {
                        Toaster.showShort( response.message());
                    }
                }

                @Override
                public void onFailure(Call<AllSongsResponse> call, Throwable t) {
                    // Only the throwable's message is shown; the pager gets no result for this
                    // key.
                    Toaster.showShort( t.getMessage());
                }
            });
        }
    }

    public static LiveData<Boolean> getAllSongsStatus() {

        return statusLiveData;
    }

}
