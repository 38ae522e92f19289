/*
 * Builds a Room database of the caller's class and turns SQL statements into a chain of
 * migrations. createDb has getMigrations wrap each statement in its own Migration, then registers
 * them on the builder in order before building. The statement at index i runs when upgrading from
 * version i + 1 to version i + 2.
 */
package com.lanvera.streamz.helper.data.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class AppDatabase extends RoomDatabase {

    protected static <T extends RoomDatabase> T createDb(Context context, String dbName, Class<T> typedef, String... schemas) {
        Builder dbBuilder = Room.databaseBuilder(context, typedef, dbName);

        List<Migration> migrations = getMigrations(schemas);

        for (Migration migration : migrations) {
            dbBuilder.addMigrations(migration);
        }

        return (T) dbBuilder.allowMainThreadQueries().build();
    }


    // Each schema statement becomes a migration from version n to n + 1, starting at 1 -> 2
    private static List<Migration> getMigrations(String... schemas) {
        List<Migration> migrations = new ArrayList<>();

        int startVersion = 1;
        int endVersion = 2;

        for (final String schema : schemas) {

            // Each anonymous migration captures its own schema string and runs only that one
            // statement.
            Migration migration = new Migration(startVersion, endVersion) {
                @Override
                public void migrate(SupportSQLiteDatabase database) {
                    database.execSQL(schema);
                }
            };

            startVersion++;
            endVersion++;

            migrations.add(migration);
        }

        return migrations;
    }

}
