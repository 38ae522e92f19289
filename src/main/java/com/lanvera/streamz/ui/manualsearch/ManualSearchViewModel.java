/*
 * Runs the three network calls behind the search screen and publishes each result to its own
 * LiveData: song search results, the response to saving a search term, and the recent and popular
 * terms. Each call subscribes on the io scheduler, observes on the main thread and is added to the
 * base class's composite disposable. A non-null response is posted on success; on error the
 * message is toasted and null is posted, so observers treat null as the failure signal.
 */
package com.lanvera.streamz.ui.manualsearch;

import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.streamz.helper.data.response.FeedbackResponse;
import com.lanvera.streamz.helper.data.response.SearchTermResponse;
import com.lanvera.streamz.helper.data.response.SingleCategoryResponse;
import com.lanvera.streamz.helper.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ManualSearchViewModel extends BaseRxViewModel {

    /**
     * Observed by SearchFragment.observeSearchData; a null value means the last search failed.
     */
    MutableLiveData<SingleCategoryResponse> searchSongsLiveData = new MutableLiveData<>();
    MutableLiveData<FeedbackResponse> addSearchLiveData = new MutableLiveData<>();
    MutableLiveData<SearchTermResponse> recentPopularSearchLiveData = new MutableLiveData<>();

    //----------------------------------------------------------------------------------------------
    //                              NetworkCall
    //----------------------------------------------------------------------------------------------

    void getSongsBySearch(String token, String searchTerm, String page) {
        getCompositeDisposable().add(NetworkUtil.getSearchSongs(token, searchTerm, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null) {
                        // This handler already runs on the main thread, yet postValue still
                        // dispatches the value to observers later, not inline.
                        searchSongsLiveData.postValue(response);
                    }
                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    // Posting null lets the observer stop the spinner and hide the keyboard even
                    // though no result arrived.
                    searchSongsLiveData.postValue(null);
                }));
    }

    /**
     * Called by SearchFragment.setTextAndSearch right after it starts the search for the same
     * term.
     */
    void getAddSearchTerm(String token, String searchTerm){
        getCompositeDisposable().add(NetworkUtil.getAddSearchSongs(token, searchTerm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null) {
                        addSearchLiveData.postValue(response);
                    }
                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    addSearchLiveData.postValue(null);
                }));
    }

    /**
     * Feeds the recent and popular term lists shown before a search; SearchFragment calls it only
     * when no voice search text is waiting.
     */
    void getRecentPopularSearchTerm(String token){
        getCompositeDisposable().add(NetworkUtil.getRecentPopularSearchTerm(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null) {
                        recentPopularSearchLiveData.postValue(response);
                    }
                }, throwable -> {
                    Toaster.showShort(throwable.getMessage());
                    recentPopularSearchLiveData.postValue(null);
                }));
    }
}
