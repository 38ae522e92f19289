/*
 * Paging factory for the all-songs list: every create() call builds a new AllSongsDataSource,
 * hands it to the paging library and posts it to a LiveData so that other code can reach the
 * current source.
 */
package com.lanvera.streamz.helper.provider.datasourcefactory;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.provider.datasource.AllSongsDataSource;

public class AllSongsDataFactory extends DataSource.Factory {

    MutableLiveData<PageKeyedDataSource<Integer, MusicLibraryModel>> mutableDataFactory = new MutableLiveData<>();

    @Override
    public DataSource create() {
        AllSongsDataSource itemDataSource = new AllSongsDataSource();
        // postValue is used because create() may run off the main thread.
        mutableDataFactory.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, MusicLibraryModel>> getDataSourceFromFactory(){
        return mutableDataFactory;
    }
}
