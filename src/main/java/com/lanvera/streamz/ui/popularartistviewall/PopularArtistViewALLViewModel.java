/*
 * Builds a paged artist list for the popular-artists screen by feeding ArtistViewAllDataFactory
 * into the Paging library and exposing the result as LiveData. initDataSource must run before
 * getArtistPagedList is observed. The field starts as an empty MutableLiveData that never emits,
 * and only getdataSourceFactory replaces it.
 */
package com.lanvera.streamz.ui.popularartistviewall;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.provider.datasource.ArtistViewAllDataSource;
import com.lanvera.streamz.helper.provider.datasourcefactory.ArtistViewAllDataFactory;

public class PopularArtistViewALLViewModel extends BaseRxViewModel {

    /**
     * This placeholder is replaced on each initDataSource call, and each new LiveData comes with a
     * new factory, so every call starts a fresh load from the first page.
     */
    LiveData<PagedList<CategoryModel>> allArtistLiveData = new MutableLiveData<>();

    public void initDataSource() {
        getdataSourceFactory();
    }

    //using Paging lib data load
    public void getdataSourceFactory() {

        ArtistViewAllDataFactory artistViewAllDataFactory = new ArtistViewAllDataFactory();

        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(ArtistViewAllDataSource.PAGE_SIZE)
                .build();

        allArtistLiveData =
                new LivePagedListBuilder<>(artistViewAllDataFactory, config).build();

    }

    /************************* Paging lib load data **********************/
    public LiveData<PagedList<CategoryModel>> getArtistPagedList() {
        return allArtistLiveData;
    }

}
