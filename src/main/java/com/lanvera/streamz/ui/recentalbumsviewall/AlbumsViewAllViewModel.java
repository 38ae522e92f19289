/*
 * Builds the paged album list for the view-all screen: initDataSource creates a data source
 * factory and a PagedList config and wraps both in the LiveData that getAllAlbumsPagedList
 * returns. Callers must call initDataSource before observing, because until then the getter
 * returns an empty MutableLiveData that nothing here ever sets.
 */
package com.lanvera.streamz.ui.recentalbumsviewall;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.provider.datasource.RecentAlbumViewAllDataSource;
import com.lanvera.streamz.helper.provider.datasourcefactory.RecentAlbumViewAllDataFactory;

public class AlbumsViewAllViewModel extends BaseRxViewModel {
    LiveData<PagedList<CategoryModel>> albumsLiveData = new MutableLiveData<>();

    public AlbumsViewAllViewModel() {


    }

    public void initDataSource() {
        getdataSourceFactory();
    }

    public void getdataSourceFactory() {
        RecentAlbumViewAllDataFactory dataFactory = new RecentAlbumViewAllDataFactory();
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(RecentAlbumViewAllDataSource.PAGE_SIZE)
                .build();

        // The field is replaced, not updated, so an observer attached to the previous LiveData
        // receives nothing from this new build.
        albumsLiveData = new LivePagedListBuilder<>(dataFactory, config)
                .build();
    }

    public LiveData<PagedList<CategoryModel>> getAllAlbumsPagedList() {

        return albumsLiveData;
    }
}
