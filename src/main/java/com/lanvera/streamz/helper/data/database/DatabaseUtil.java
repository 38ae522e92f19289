/*
 * Keeps one lazily created instance that forwards download-table reads and writes to the DAO taken
 * from StreamzDatabase. init sets up StreamzDatabase with the context before it creates the
 * instance, so the constructor's StreamzDatabase.on() call comes after that setup. on() creates
 * the instance on first use if init never ran. Every data method is a single pass-through to
 * mStreamzCustomDao.
 */
package com.lanvera.streamz.helper.data.database;

import android.content.Context;

import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

import io.reactivex.Flowable;

import java.util.List;

public class DatabaseUtil {

    private static DatabaseUtil sInstance = null;

    private StreamzCustomDao mStreamzCustomDao;

    private DatabaseUtil() {
        setStreamzCustomDao(StreamzDatabase.on().streamzDatabaseUtilDao());

    }

    public static void init(Context context) {
        StreamzDatabase.init(context);
        // A repeated init still calls StreamzDatabase.init but keeps the existing instance and its
        // DAO.
        if (sInstance == null) {
            sInstance = new DatabaseUtil();
        }

    }

    public static DatabaseUtil on() {
        if (sInstance == null) {
            sInstance = new DatabaseUtil();
        }
        return sInstance;
    }

    public StreamzCustomDao getStreamzCustomDao() {
        return mStreamzCustomDao;
    }

    public void setStreamzCustomDao(StreamzCustomDao streamzCustomDao) {
        mStreamzCustomDao = streamzCustomDao;
    }

    public long[] insertItem(MusicLibraryModel musicLibraryModel) {
        return getStreamzCustomDao().insert(musicLibraryModel);
    }

    public Flowable<List<MusicLibraryModel>> getAllDonwloads() {
        return getStreamzCustomDao().getAllDownload();
    }

    /**
     * Null when no row has this downloadID.
     */
    public MusicLibraryModel getSingleRowFromDownloadId(long downloadId) {
        return getStreamzCustomDao().getSingleRowFromDownloadId(downloadId);
    }

    public int deleteEntity(MusicLibraryModel musicLibraryModel) {
        return getStreamzCustomDao().delete(musicLibraryModel);
    }

    public int getItemCount() {
        return getStreamzCustomDao().getRowCount();
    }

    public void deleteAll() {
        getStreamzCustomDao().nukeTable();
    }

}
