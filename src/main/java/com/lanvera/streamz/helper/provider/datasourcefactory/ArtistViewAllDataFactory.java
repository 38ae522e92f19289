/*
 * Same factory pattern for the artist view-all list: the paging library gets a fresh
 * ArtistViewAllDataSource on each create(), and the LiveData below ends up holding the latest one.
 */
package com.lanvera.streamz.helper.provider.datasourcefactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.provider.datasource.ArtistViewAllDataSource;

public class ArtistViewAllDataFactory extends DataSource.Factory {

    /**
     * If several sources are posted before delivery, observers see only the last one.
     */
    MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> mutableDataFactory = new MutableLiveData<>();

    @Override
    public DataSource create() {
        ArtistViewAllDataSource itemDataSource = new ArtistViewAllDataSource();
        mutableDataFactory.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, CategoryModel>> getDataSourceFromFactory(){
        return mutableDataFactory;
    }
}
