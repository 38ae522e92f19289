/*
 * Creates CategorySongDataSource instances for paged category song lists and republishes each one
 * through mutableDataFactoryForCategory, so holders of this factory can observe which source is
 * current.
 */
package com.lanvera.streamz.helper.provider.datasourcefactory;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.provider.datasource.CategorySongDataSource;

public class CategorySongDataFactory extends DataSource.Factory {

    MutableLiveData<PageKeyedDataSource<Integer, MusicLibraryModel>> mutableDataFactoryForCategory = new MutableLiveData<>();

    @Override
    public DataSource create() {
        // Debug trace logged each time paging asks for a new source, for instance after the
        // previous one is invalidated.
        Log.d("SongCategorytest", "CategorySongDataFactory");
        CategorySongDataSource itemDataSource = new CategorySongDataSource();
        mutableDataFactoryForCategory.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, MusicLibraryModel>> getDataSourceFromFactory() {
        return mutableDataFactoryForCategory;
    }
}
