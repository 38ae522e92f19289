package com.lanvera.streamz.helper.data.database;

import android.content.Context;

/**
 * The app's Room database (schema version 1, table DOWNLOAD). StreamzDatabase_Impl is its
 * implementation; Room finds it by name when the database is built.
 */
public abstract class StreamzDatabase extends AppDatabase {

    private static final String DB_NAME = "streamz.db";

    private static StreamzDatabase sInstance;

    /**
     * Builds the database once; later calls keep the first instance.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = createDb(context.getApplicationContext(), DB_NAME, StreamzDatabase.class);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static StreamzDatabase on() {
        return sInstance;
    }

    public abstract StreamzCustomDao streamzDatabaseUtilDao();
}
