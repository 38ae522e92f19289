package com.lanvera.streamz.helper.data.database;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

/**
 * Insert, delete and update shared by the DAOs; StreamzCustomDao_Impl implements them.
 */
public interface BaseDao<T> {

    /**
     * Returns the row id of each object, in order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(T... obj);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertBulk(List<T> obj);

    @Delete
    void delete(T... obj);

    /**
     * Returns the number of rows deleted.
     */
    @Delete
    int delete(T obj);

    /**
     * Returns the number of rows changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(T... obj);
}
