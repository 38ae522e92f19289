/*
 * Feeds the featured playlist page to the paging library: each create() returns a new
 * FeaturedPlaylistPageDataSource, since a source cannot be reused after invalidation, and posts it
 * to the LiveData.
 */
package com.lanvera.streamz.helper.provider.datasourcefactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.provider.datasource.FeaturedPlaylistPageDataSource;

public class FeaturedPlaylistPageDataFactory extends DataSource.Factory {

    MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> mutableDataFactory = new MutableLiveData<>();

    @Override
    public DataSource create() {
        FeaturedPlaylistPageDataSource itemDataSource = new FeaturedPlaylistPageDataSource();
        mutableDataFactory.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> getDataSourceFromFactory() {
        // Returns the live holder itself, not a snapshot, so callers can also observe sources
        // created later.
        return mutableDataFactory;
    }
}
