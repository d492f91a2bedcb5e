/*
 * Room-style data access for HRV analysis file rows, each holding a content blob, device id, start
 * and end timestamps, a completed flag and a local date. Reads other than the count go through
 * query, which maps cursor rows to HrvAnalysisFile on a background executor and returns a
 * ListenableFuture. Every write goes through write, which wraps one adapter or shared-statement
 * call in its own transaction. countByUser alone blocks and runs on the caller's thread. The
 * adapters and shared statements are built once in the constructor and reused by every call.
 */
package com.garmin.health;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.health.database.dtos.HrvAnalysisFile;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the hrv_analysis_files table, written in the form of the other Room implementations.
 * The user / guid arguments of HrvAnalysisFileRepository are the device id that the rows are
 * stored under.
 */
public final class HrvAnalysisFileDaoImpl implements HrvAnalysisFileRepository {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<HrvAnalysisFile> insertionAdapter;
  private final EntityDeletionOrUpdateAdapter<HrvAnalysisFile> deletionAdapter;
  private final SharedSQLiteStatement deleteByDeviceStatement;
  private final SharedSQLiteStatement deleteRangeStatement;

  public HrvAnalysisFileDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<HrvAnalysisFile>(database) {
      @Override
      public String createQuery() {
        // A uid of 0 is bound as NULL while any other uid is written as given, and OR REPLACE
        // makes a clash with an existing row replace that row.
        return "INSERT OR REPLACE INTO `hrv_analysis_files` (`uid`,`content`,`device_id`,`start_timestamp`,`end_timestamp`,`completed`,`local_date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HrvAnalysisFile value) {
        // Bind indices follow the column order of the query above, so the two must change
        // together.
        stmt.bindLong(1, value.getUid());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getContent());
        }
        stmt.bindLong(3, value.getDeviceId());
        stmt.bindLong(4, value.getStartTimestamp());
        stmt.bindLong(5, value.getEndTimestamp());
        // The completed flag is stored as a number and read back with getInt in query.
        stmt.bindLong(6, value.getIsCompleted());
        stmt.bindLong(7, value.getLocalDate());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HrvAnalysisFile>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `hrv_analysis_files` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HrvAnalysisFile value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.deleteByDeviceStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches on device_id, so every row of that device goes at once.
        return "DELETE FROM hrv_analysis_files WHERE device_id = ?";
      }
    };
    this.deleteRangeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Only rows wholly inside the range are deleted: with a range of 100 to 200, a row from
        // 120 to 180 goes, while a row from 90 to 150 stays.
        return "DELETE FROM hrv_analysis_files WHERE device_id = ? AND start_timestamp >= ? AND end_timestamp <= ?";
      }
    };
  }

  @Override
  public ListenableFuture<List<HrvAnalysisFile>> getFilesPage(final long rowsPerPage, final int pageIndex) {
    // Pages are ordered by start time, and page indices start at 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM hrv_analysis_files ORDER BY start_timestamp LIMIT ? OFFSET ?", 2);
    _statement.bindLong(1, rowsPerPage);
    // With 20 rows per page, page index 2 gives OFFSET 40, which is rows 41 to 60; the product is
    // computed in long because rowsPerPage is long.
    _statement.bindLong(2, rowsPerPage * pageIndex);
    return query(_statement);
  }

  @Override
  public ListenableFuture<List<HrvAnalysisFile>> findByUser(final long userGuid) {
    // Rows come back in order of their start time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM hrv_analysis_files WHERE device_id = ? ORDER BY start_timestamp", 1);
    _statement.bindLong(1, userGuid);
    return query(_statement);
  }

  @Override
  public int countByUser(final long guid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM hrv_analysis_files WHERE device_id = ?", 1);
    _statement.bindLong(1, guid);
    // Room throws here if the caller is inside a suspending transaction, because this query blocks
    // the thread it runs on.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // An empty cursor yields 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool only after the cursor that used it is closed.
      _statement.release();
    }
  }

  @Override
  public ListenableFuture<Void> insert(final HrvAnalysisFile hrvAnalysisFile) {
    return write(() -> insertionAdapter.insert(hrvAnalysisFile));
  }

  @Override
  public ListenableFuture<Void> insertAll(final List<HrvAnalysisFile> files) {
    // The whole list is inserted in one transaction, so a failure on any row leaves none of them
    // stored.
    return write(() -> insertionAdapter.insert(files));
  }

  @Override
  public ListenableFuture<Void> delete(final HrvAnalysisFile hrvAnalysisFile) {
    // Only the uid of the given file is bound, so its other fields do not affect which row is
    // removed.
    return write(() -> deletionAdapter.handle(hrvAnalysisFile));
  }

  @Override
  public ListenableFuture<Void> deleteById(final long id) {
    // The id is bound as a device_id, so this removes all rows of that device rather than one row
    // by uid.
    return write(() -> {
      final SupportSQLiteStatement _stmt = deleteByDeviceStatement.acquire();
      try {
        _stmt.bindLong(1, id);
        _stmt.executeUpdateDelete();
      } finally {
        // Released in finally so the shared statement can be reused even after a failed update.
        deleteByDeviceStatement.release(_stmt);
      }
    });
  }

  @Override
  public ListenableFuture<Void> deleteRange(final long userGuid, final long rangeStart, final long rangeEnd) {
    return write(() -> {
      final SupportSQLiteStatement _stmt = deleteRangeStatement.acquire();
      try {
        _stmt.bindLong(1, userGuid);
        _stmt.bindLong(2, rangeStart);
        _stmt.bindLong(3, rangeEnd);
        _stmt.executeUpdateDelete();
      } finally {
        deleteRangeStatement.release(_stmt);
      }
    });
  }

  /** Runs the write in its own transaction on Room's transaction executor. */
  private ListenableFuture<Void> write(final Runnable body) {
    // Passing true runs the callable on Room's transaction executor; an exception from it fails
    // the returned future.
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() {
        database.beginTransaction();
        try {
          body.run();
          // Reached only if body returns normally; otherwise endTransaction rolls back everything
          // body wrote.
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
    });
  }

  private ListenableFuture<List<HrvAnalysisFile>> query(final RoomSQLiteQuery _statement) {
    // Cancelling the returned future triggers this signal so that a running query can stop.
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    // The statement is passed with release set to true, so GuavaRoom releases it when the future
    // completes; call only closes the cursor.
    return GuavaRoom.createListenableFuture(database, false, new Callable<List<HrvAnalysisFile>>() {
      @Override
      public List<HrvAnalysisFile> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, cancellationSignal);
        try {
          // Column indices are looked up by name once per result and throw if a column is missing;
          // every query here uses SELECT *.
          final int _uid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _content = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _deviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _start = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _end = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _completed = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _localDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
          // Sized to the row count up front, so the list never grows while it is filled.
          final List<HrvAnalysisFile> _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HrvAnalysisFile _item = new HrvAnalysisFile(
                _cursor.isNull(_content) ? null : _cursor.getBlob(_content),
                _cursor.getLong(_deviceId), _cursor.getLong(_start), _cursor.getLong(_end),
                _cursor.getInt(_completed), _cursor.getInt(_localDate));
            // The uid is not a constructor argument, so it is set afterwards; delete relies on it
            // to find the row.
            _item.setUid(_cursor.getLong(_uid));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, cancellationSignal);
  }
}
