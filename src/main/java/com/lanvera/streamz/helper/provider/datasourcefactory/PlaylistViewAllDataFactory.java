/*
 * Supplies PlaylistViewAllDataSource objects to the paging library, one per create() call, and
 * keeps the newest published in a LiveData.
 */
package com.lanvera.streamz.helper.provider.datasourcefactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.provider.datasource.PlaylistViewAllDataSource;

public class PlaylistViewAllDataFactory extends DataSource.Factory {

    /**
     * Package-private and holds no value until the first create(), so an observer attached early
     * is not called until paging starts.
     */
    MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> mutableDataFactory = new MutableLiveData<>();

    @Override
    public DataSource create() {
        PlaylistViewAllDataSource itemDataSource = new PlaylistViewAllDataSource();
        mutableDataFactory.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> getDataSourceFromFactory() {
        return mutableDataFactory;
    }
}
