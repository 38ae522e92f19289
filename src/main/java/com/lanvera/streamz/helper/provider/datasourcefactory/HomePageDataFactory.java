/*
 * Paging factory for the home page list, producing a new HomePageDataSource per create() and
 * posting it so the current source can be observed.
 */
package com.lanvera.streamz.helper.provider.datasourcefactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.provider.datasource.HomePageDataSource;

public class HomePageDataFactory extends DataSource.Factory {

    MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> mutableDataFactory = new MutableLiveData<>();

    @Override
    public DataSource create() {
        HomePageDataSource itemDataSource = new HomePageDataSource();
        // Posted before returning; observers receive it later on the main thread.
        mutableDataFactory.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> getDataSourceFromFactory() {
        return mutableDataFactory;
    }
}
