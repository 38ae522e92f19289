/*
 * Room implementation of StreamzCustomDao over one RoomDatabase. The constructor builds insert,
 * delete and update adapters plus a reusable clear-table statement. Every write method wraps its
 * adapter call in a transaction that commits only if the call returns normally. Reads bind their
 * arguments, query through DBUtil and map each cursor row into a MusicLibraryModel through the
 * constructor plus field and setter assignments. getAllDownload wraps that mapping in an RxRoom
 * Flowable that reruns when DOWNLOAD changes. The SQL column lists and the bind indexes in each
 * adapter must stay in the same order.
 */
package com.lanvera.streamz.helper.data.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StreamzCustomDao_Impl implements StreamzCustomDao {
  // Database that owns every statement and transaction below.
  private final RoomDatabase __db;

  // Runs INSERT OR REPLACE for whole models and returns their row ids.
  private final EntityInsertionAdapter __insertionAdapterOfMusicLibraryModel;

  // Deletes rows by id_database only.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMusicLibraryModel;

  // Rewrites every column of the row keyed by the model's id_database.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMusicLibraryModel;

  // Compiled clear-table statement, borrowed with acquire and handed back with release.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public StreamzCustomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusicLibraryModel = new EntityInsertionAdapter<MusicLibraryModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 in id_database, so a model whose id is still 0 is
        // inserted without one. OR REPLACE makes a constraint conflict delete the old row and
        // insert this one instead of failing.
        return "INSERT OR REPLACE INTO `DOWNLOAD`(`id_database`,`downloadID`,`mAlbumId`,`mThumb`,`imageLink`,`audioType`,`mMusicPath`,`mSongName`,`mArtist`,`mDuration`,`favourited`,`lyrics`,`description`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicLibraryModel value) {
        stmt.bindLong(1, value.id_database);
        stmt.bindLong(2, value.downloadID);
        if (value.mAlbumId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mAlbumId);
        }
        if (value.getThumb() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumb());
        }
        if (value.imageLink == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.imageLink);
        }
        if (value.getAudioType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAudioType());
        }
        if (value.getMusicPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMusicPath());
        }
        if (value.mSongName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mSongName);
        }
        if (value.getArtist() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArtist());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDuration());
        }
        stmt.bindLong(11, value.favourited);
        if (value.lyrics == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.lyrics);
        }
        if (value.description == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.description);
        }
      }
    };
    this.__deletionAdapterOfMusicLibraryModel = new EntityDeletionOrUpdateAdapter<MusicLibraryModel>(__db) {
      @Override
      public String createQuery() {
        // Only id_database is matched, so the model's other fields do not affect which row goes. A
        // model still holding id 0 removes nothing unless a row has that id.
        return "DELETE FROM `DOWNLOAD` WHERE `id_database` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicLibraryModel value) {
        stmt.bindLong(1, value.id_database);
      }
    };
    this.__updateAdapterOfMusicLibraryModel = new EntityDeletionOrUpdateAdapter<MusicLibraryModel>(__db) {
      @Override
      public String createQuery() {
        // Every column, id_database included, is set from the model, and the WHERE clause uses the
        // same id_database, so the key keeps its value. OR REPLACE lets a constraint conflict
        // remove the other row instead of aborting.
        return "UPDATE OR REPLACE `DOWNLOAD` SET `id_database` = ?,`downloadID` = ?,`mAlbumId` = ?,`mThumb` = ?,`imageLink` = ?,`audioType` = ?,`mMusicPath` = ?,`mSongName` = ?,`mArtist` = ?,`mDuration` = ?,`favourited` = ?,`lyrics` = ?,`description` = ? WHERE `id_database` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicLibraryModel value) {
        stmt.bindLong(1, value.id_database);
        stmt.bindLong(2, value.downloadID);
        if (value.mAlbumId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mAlbumId);
        }
        if (value.getThumb() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumb());
        }
        if (value.imageLink == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.imageLink);
        }
        if (value.getAudioType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAudioType());
        }
        if (value.getMusicPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMusicPath());
        }
        if (value.mSongName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mSongName);
        }
        if (value.getArtist() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArtist());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDuration());
        }
        stmt.bindLong(11, value.favourited);
        if (value.lyrics == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.lyrics);
        }
        if (value.description == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.description);
        }
        // Index 14 is the WHERE key; it repeats the value at index 1.
        stmt.bindLong(14, value.id_database);
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DOWNLOAD";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(MusicLibraryModel... obj) {
    // setTransactionSuccessful is reached only when the adapter returns without throwing.
    // endTransaction in finally then commits, or rolls back every row of the batch if any insert
    // failed.
    __db.beginTransaction();
    try {
      // Ids come back in argument order, one per model, so obj[i] gets _result[i].
      long[] _result = __insertionAdapterOfMusicLibraryModel.insertAndReturnIdsArray(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertBulk(List<MusicLibraryModel> obj) {
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfMusicLibraryModel.insertAndReturnIdsArray(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MusicLibraryModel... obj) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfMusicLibraryModel.handleMultiple(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(MusicLibraryModel obj) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfMusicLibraryModel.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(MusicLibraryModel... obj) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfMusicLibraryModel.handleMultiple(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // The deleted-row count it returns is dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public Flowable<List<MusicLibraryModel>> getAllDownload() {
    final String _sql = "SELECT * FROM DOWNLOAD";
    // This query object is created once per Flowable and shared by every run of the callable
    // below. It is released only in the callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom reruns call each time the DOWNLOAD table is invalidated and emits the fresh list.
    return RxRoom.createFlowable(__db, new String[]{"DOWNLOAD"}, new Callable<List<MusicLibraryModel>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<MusicLibraryModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name, so a renamed or missing column throws here
          // rather than reading the wrong field.
          final int _cursorIndexOfIdDatabase = CursorUtil.getColumnIndexOrThrow(_cursor, "id_database");
          final int _cursorIndexOfDownloadID = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadID");
          final int _cursorIndexOfMAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "mAlbumId");
          final int _cursorIndexOfMThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "mThumb");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfAudioType = CursorUtil.getColumnIndexOrThrow(_cursor, "audioType");
          final int _cursorIndexOfMMusicPath = CursorUtil.getColumnIndexOrThrow(_cursor, "mMusicPath");
          final int _cursorIndexOfMSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "mSongName");
          final int _cursorIndexOfMArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "mArtist");
          final int _cursorIndexOfMDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mDuration");
          final int _cursorIndexOfFavourited = CursorUtil.getColumnIndexOrThrow(_cursor, "favourited");
          final int _cursorIndexOfLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          // Sized to the row count so the list need not grow while filling.
          final List<MusicLibraryModel> _result = new ArrayList<MusicLibraryModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MusicLibraryModel _item;
            final String _tmpMAlbumId;
            _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
            final String _tmpMusicPath;
            _tmpMusicPath = _cursor.getString(_cursorIndexOfMMusicPath);
            final String _tmpSongName;
            _tmpSongName = _cursor.getString(_cursorIndexOfMSongName);
            final String _tmpArtist;
            _tmpArtist = _cursor.getString(_cursorIndexOfMArtist);
            final String _tmpDuration;
            _tmpDuration = _cursor.getString(_cursorIndexOfMDuration);
            // The constructor takes song name, artist, duration, music path and album id in that
            // order, which differs from the column order. The remaining columns are assigned
            // afterwards.
            _item = new MusicLibraryModel(_tmpSongName,_tmpArtist,_tmpDuration,_tmpMusicPath,_tmpMAlbumId);
            _item.id_database = _cursor.getInt(_cursorIndexOfIdDatabase);
            _item.downloadID = _cursor.getLong(_cursorIndexOfDownloadID);
            // mThumb and audioType go through setters, matching the getters the adapters use when
            // binding; the other columns are plain field writes.
            final String _tmpThumb;
            _tmpThumb = _cursor.getString(_cursorIndexOfMThumb);
            _item.setThumb(_tmpThumb);
            final String _tmpImageLink;
            _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            _item.imageLink = _tmpImageLink;
            final String _tmpAudioType;
            _tmpAudioType = _cursor.getString(_cursorIndexOfAudioType);
            _item.setAudioType(_tmpAudioType);
            _item.favourited = _cursor.getInt(_cursorIndexOfFavourited);
            _item.lyrics = _cursor.getString(_cursorIndexOfLyrics);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays held for the next emission.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public MusicLibraryModel getSingleRowFromDownloadId(long downloadId) {
    final String _sql = "SELECT * from DOWNLOAD WHERE downloadID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind indexes start at 1.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, downloadId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIdDatabase = CursorUtil.getColumnIndexOrThrow(_cursor, "id_database");
      final int _cursorIndexOfDownloadID = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadID");
      final int _cursorIndexOfMAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "mAlbumId");
      final int _cursorIndexOfMThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "mThumb");
      final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
      final int _cursorIndexOfAudioType = CursorUtil.getColumnIndexOrThrow(_cursor, "audioType");
      final int _cursorIndexOfMMusicPath = CursorUtil.getColumnIndexOrThrow(_cursor, "mMusicPath");
      final int _cursorIndexOfMSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "mSongName");
      final int _cursorIndexOfMArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "mArtist");
      final int _cursorIndexOfMDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mDuration");
      final int _cursorIndexOfFavourited = CursorUtil.getColumnIndexOrThrow(_cursor, "favourited");
      final int _cursorIndexOfLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final MusicLibraryModel _result;
      // An empty result skips mapping and returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpMAlbumId;
        _tmpMAlbumId = _cursor.getString(_cursorIndexOfMAlbumId);
        final String _tmpMusicPath;
        _tmpMusicPath = _cursor.getString(_cursorIndexOfMMusicPath);
        final String _tmpSongName;
        _tmpSongName = _cursor.getString(_cursorIndexOfMSongName);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfMArtist);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfMDuration);
        _result = new MusicLibraryModel(_tmpSongName,_tmpArtist,_tmpDuration,_tmpMusicPath,_tmpMAlbumId);
        _result.id_database = _cursor.getInt(_cursorIndexOfIdDatabase);
        _result.downloadID = _cursor.getLong(_cursorIndexOfDownloadID);
        final String _tmpThumb;
        _tmpThumb = _cursor.getString(_cursorIndexOfMThumb);
        _result.setThumb(_tmpThumb);
        final String _tmpImageLink;
        _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
        _result.imageLink = _tmpImageLink;
        final String _tmpAudioType;
        _tmpAudioType = _cursor.getString(_cursorIndexOfAudioType);
        _result.setAudioType(_tmpAudioType);
        _result.favourited = _cursor.getInt(_cursorIndexOfFavourited);
        _result.lyrics = _cursor.getString(_cursorIndexOfLyrics);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally runs on every path, including
      // the null result and a mapping exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getRowCount() {
    final String _sql = "SELECT COUNT(id_database) FROM DOWNLOAD";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT always yields one row, so the 0 fallback covers only an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
