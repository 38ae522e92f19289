/*
 * Paging factory for the recent albums view-all list; create() builds a new
 * RecentAlbumViewAllDataSource each time and posts it so callers can reach, and for example
 * invalidate, the current source.
 */
package com.lanvera.streamz.helper.provider.datasourcefactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.provider.datasource.RecentAlbumViewAllDataSource;

public class RecentAlbumViewAllDataFactory extends DataSource.Factory {

    MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> mutableDataFactory = new MutableLiveData<>();

    @Override
    public DataSource create() {
        // A fresh instance is required because paging discards invalidated sources.
        RecentAlbumViewAllDataSource itemDataSource = new RecentAlbumViewAllDataSource();
        mutableDataFactory.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> getDataSourceFromFactory() {
        return mutableDataFactory;
    }
}
