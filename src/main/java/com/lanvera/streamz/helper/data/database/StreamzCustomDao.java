/*
 * Room DAO for the DOWNLOAD table that adds four operations to BaseDao's: a clear-all delete, a
 * live list of all rows, a lookup by downloadID and a row count.
 */
package com.lanvera.streamz.helper.data.database;

import androidx.room.Dao;
import androidx.room.Query;

import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface StreamzCustomDao extends BaseDao<MusicLibraryModel> {

    @Query("DELETE FROM DOWNLOAD")
    void nukeTable();

    @Query("SELECT * FROM DOWNLOAD")
    Flowable<List<MusicLibraryModel>> getAllDownload();

    @Query("SELECT * from DOWNLOAD WHERE downloadID=:downloadId")
    MusicLibraryModel getSingleRowFromDownloadId(long downloadId);

    @Query("SELECT COUNT(id_database) FROM DOWNLOAD")
    int getRowCount();
}
