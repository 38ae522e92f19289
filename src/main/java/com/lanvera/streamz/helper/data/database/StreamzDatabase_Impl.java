/*
 * Opens the app's local song database, hands out its single DAO and can wipe all data.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 1 that creates, drops and
 * checks the one DOWNLOAD table, whose columns mirror MusicLibraryModel. The delegate's onOpen
 * stores the connection and starts the invalidation tracker, which watches only DOWNLOAD.
 * clearAllTables empties that table off the main thread. streamzDatabaseUtilDao lazily builds one
 * DAO per database instance.
 */
package com.lanvera.streamz.helper.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class StreamzDatabase_Impl extends StreamzDatabase {
  /**
   * Volatile so the unlocked first check in streamzDatabaseUtilDao sees a DAO that another thread
   * has fully built.
   */
  private volatile StreamzCustomDao _streamzCustomDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two hash strings after the delegate are what RoomOpenHelper compares with the value
    // stored in room_master_table on open, to tell whether the file's schema matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and NOT NULL flags must match the TableInfo built in
        // validateMigration, or the check after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DOWNLOAD` (`id_database` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `downloadID` INTEGER NOT NULL, `mAlbumId` TEXT, `mThumb` TEXT, `imageLink` TEXT, `audioType` TEXT, `mMusicPath` TEXT, `mSongName` TEXT, `mArtist` TEXT, `mDuration` TEXT, `favourited` INTEGER NOT NULL, `lyrics` TEXT, `description` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row, so reopening or recreating never adds a second
        // identity row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"46569401131e74a25c510adb48230c39\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DOWNLOAD`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks added on the database builder run only after the tables exist; null means none
        // were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker and user callbacks run, so both work on this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives the type, the NOT NULL flag and the primary-key position; only
        // id_database has position 1, and all others are 0.
        final HashMap<String, TableInfo.Column> _columnsDOWNLOAD = new HashMap<String, TableInfo.Column>(13);
        _columnsDOWNLOAD.put("id_database", new TableInfo.Column("id_database", "INTEGER", true, 1));
        _columnsDOWNLOAD.put("downloadID", new TableInfo.Column("downloadID", "INTEGER", true, 0));
        _columnsDOWNLOAD.put("mAlbumId", new TableInfo.Column("mAlbumId", "TEXT", false, 0));
        _columnsDOWNLOAD.put("mThumb", new TableInfo.Column("mThumb", "TEXT", false, 0));
        _columnsDOWNLOAD.put("imageLink", new TableInfo.Column("imageLink", "TEXT", false, 0));
        _columnsDOWNLOAD.put("audioType", new TableInfo.Column("audioType", "TEXT", false, 0));
        _columnsDOWNLOAD.put("mMusicPath", new TableInfo.Column("mMusicPath", "TEXT", false, 0));
        _columnsDOWNLOAD.put("mSongName", new TableInfo.Column("mSongName", "TEXT", false, 0));
        _columnsDOWNLOAD.put("mArtist", new TableInfo.Column("mArtist", "TEXT", false, 0));
        _columnsDOWNLOAD.put("mDuration", new TableInfo.Column("mDuration", "TEXT", false, 0));
        _columnsDOWNLOAD.put("favourited", new TableInfo.Column("favourited", "INTEGER", true, 0));
        _columnsDOWNLOAD.put("lyrics", new TableInfo.Column("lyrics", "TEXT", false, 0));
        _columnsDOWNLOAD.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDOWNLOAD = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDOWNLOAD = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDOWNLOAD = new TableInfo("DOWNLOAD", _columnsDOWNLOAD, _foreignKeysDOWNLOAD, _indicesDOWNLOAD);
        // Reads the table as it exists in SQLite; any difference in columns, types, nullability,
        // foreign keys or indices makes equals fail.
        final TableInfo _existingDOWNLOAD = TableInfo.read(_db, "DOWNLOAD");
        if (! _infoDOWNLOAD.equals(_existingDOWNLOAD)) {
          throw new IllegalStateException("Migration didn't properly handle DOWNLOAD(com.lanvera.streamz.helper.data.model.MusicLibraryModel).\n"
                  + " Expected:\n" + _infoDOWNLOAD + "\n"
                  + " Found:\n" + _existingDOWNLOAD);
        }
      }
    }, "46569401131e74a25c510adb48230c39", "b7494087a4654f213fd34859e505ae37");
    // The file name comes from the builder configuration, so the same name reopens the same data.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // DOWNLOAD is the only tracked table, and it has no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DOWNLOAD");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DOWNLOAD`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so pages freed by the delete leave the
      // write-ahead log before VACUUM shrinks the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StreamzCustomDao streamzDatabaseUtilDao() {
    // Double-checked locking: the fast path takes no lock, and the second null check under the
    // lock means only one DAO is created per instance.
    if (_streamzCustomDao != null) {
      return _streamzCustomDao;
    } else {
      synchronized(this) {
        if(_streamzCustomDao == null) {
          _streamzCustomDao = new StreamzCustomDao_Impl(this);
        }
        return _streamzCustomDao;
      }
    }
  }
}
