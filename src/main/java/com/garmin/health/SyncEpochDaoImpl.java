/*
 * Stores and reads WellnessEpochRecord rows in the SQLite table uid_sync_epochs through Room.
 * Write statements are built once in the constructor, then borrowed and handed back around each
 * write. Reads bind their arguments into a pooled RoomSQLiteQuery, walk the cursor and rebuild one
 * record per row, always closing the cursor and releasing the query in finally. The list-returning
 * reads, countSince, deleteRange, insertRecords and purgeBefore run on the calling thread, while
 * clearUntil and deleteBetween return Guava futures that Room runs in a transaction. Timestamp
 * ranges exclude the start and include the end.
 */
package com.garmin.health;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The shared statements live as long as this object and are reused by each call, which is why
 * every use hands its statement back with release in a finally block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncEpochDaoImpl implements SampleStore {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<WellnessEpochRecord> insertAdapter;

  // Removes every row for one device; used by clearUntil.
  private final SharedSQLiteStatement deleteByDeviceStatement;

  // Removes a device's rows whose timestamp lies after the start and up to the end; used by
  // deleteBetween.
  private final SharedSQLiteStatement deleteByDeviceAndRangeStatement;

  // Removes the row with one given uid; used by purgeBefore.
  private final SharedSQLiteStatement deleteByUidStatement;

  public SyncEpochDaoImpl(RoomDatabase __db) {
    database = __db;
    insertAdapter = new EntityInsertionAdapter<WellnessEpochRecord>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, WellnessEpochRecord value) {
        // Placeholder numbers must follow the column list in createQuery (1 uid, 2 content, 3
        // device_id, through 9 is_encrypted). Swapping two numeric ones would store values in the
        // wrong columns without any error.
        stmt.bindLong(1, value.getUid());
        // The nullable text columns bind SQL NULL explicitly, because Android's bindString does
        // not accept a null value.
        if (value.getEpochJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEpochJson());
        }
        stmt.bindLong(3, value.getDeviceId());
        stmt.bindLong(4, value.getTimestamp());
        // The local date and time are widened to long here and are read back with getInt in every
        // query below.
        stmt.bindLong(5, value.getLocalDate());
        stmt.bindLong(6, value.getLocalTime());
        if (value.getTimezone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimezone());
        }
        stmt.bindLong(8, value.getSyncId());
        stmt.bindLong(9, value.getEncryptedFlag());
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so for an integer primary key SQLite picks a
        // fresh row id, while a nonzero uid is stored as given. OR IGNORE skips any row that
        // breaks a table constraint instead of failing the whole statement.
        return "INSERT OR IGNORE INTO `uid_sync_epochs` (`uid`,`content`,`device_id`,`timestamp`,`local_date`,`local_time`,`timezone`,`sync_id`,`is_encrypted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
    };
    deleteByDeviceStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM uid_sync_epochs WHERE device_id = ?";
        return _query;
      }
    };
    deleteByDeviceAndRangeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lower bound is exclusive and the upper bound inclusive. With start 100 and end 200,
        // a row at 200 is deleted and a row at 100 stays.
        final String _query = "DELETE FROM uid_sync_epochs WHERE device_id = ? AND timestamp > ? AND timestamp <= ?";
        return _query;
      }
    };
    deleteByUidStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM uid_sync_epochs WHERE uid = ?";
        return _query;
      }
    };
  }

  @Override
  public List<WellnessEpochRecord> getRecordsSince(final long syncId) {
    // Matches one sync_id value exactly and returns the rows sorted by ascending timestamp.
    final String _sql = "SELECT * FROM uid_sync_epochs WHERE sync_id = ? ORDER BY timestamp";
    // Borrows a pooled query sized for one argument; it goes back to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncId);
    // Room's check that this blocking read is not issued from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null means no cancellation signal is
    // used.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are looked up by name, so SELECT * works in any column order. A missing column
      // throws here instead of letting the code read the wrong field.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEpochJson = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "local_time");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_id");
      final int _cursorIndexOfEncryptedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      // The list is presized to the row count; a query with no matches returns an empty list, not
      // null.
      final List<WellnessEpochRecord> _result = new ArrayList<WellnessEpochRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpContent;
        // content and timezone may be NULL in the table, and each comes back as a null String.
        if (_cursor.isNull(_cursorIndexOfEpochJson)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfEpochJson);
        }
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpLocalDate;
        _tmpLocalDate = _cursor.getInt(_cursorIndexOfLocalDate);
        final int _tmpLocalTime;
        _tmpLocalTime = _cursor.getInt(_cursorIndexOfLocalTime);
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final long _tmpSyncId;
        _tmpSyncId = _cursor.getLong(_cursorIndexOfSyncId);
        final int _tmpEncryptedFlag;
        _tmpEncryptedFlag = _cursor.getInt(_cursorIndexOfEncryptedFlag);
        final WellnessEpochRecord _item = new WellnessEpochRecord(_tmpContent, _tmpDeviceId, _tmpTimestamp, _tmpLocalDate, _tmpLocalTime, _tmpTimezone, _tmpSyncId, _tmpEncryptedFlag);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        // The record constructor takes no uid, so the row id is set after construction.
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertRecords(final List<WellnessEpochRecord> syncEpochList) {
    database.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If insert throws, endTransaction runs without
    // setTransactionSuccessful and none of the batch is kept. An empty list commits nothing.
    database.beginTransaction();
    try {
      insertAdapter.insert(syncEpochList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<WellnessEpochRecord> getRecordsInRange(final long deviceId, final long startTimestamp,
      final long endTimestamp) {
    // Uses the same bounds as the range delete (start exclusive, end inclusive) and sorts by
    // timestamp.
    final String _sql = "SELECT * FROM uid_sync_epochs WHERE device_id = ? AND timestamp > ? AND timestamp <= ? ORDER BY timestamp";
    // Three arguments are bound in order: device, start, end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTimestamp);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEpochJson = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "local_time");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_id");
      final int _cursorIndexOfEncryptedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final List<WellnessEpochRecord> _result = new ArrayList<WellnessEpochRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfEpochJson)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfEpochJson);
        }
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpLocalDate;
        _tmpLocalDate = _cursor.getInt(_cursorIndexOfLocalDate);
        final int _tmpLocalTime;
        _tmpLocalTime = _cursor.getInt(_cursorIndexOfLocalTime);
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final long _tmpSyncId;
        _tmpSyncId = _cursor.getLong(_cursorIndexOfSyncId);
        final int _tmpEncryptedFlag;
        _tmpEncryptedFlag = _cursor.getInt(_cursorIndexOfEncryptedFlag);
        final WellnessEpochRecord _item = new WellnessEpochRecord(_tmpContent, _tmpDeviceId, _tmpTimestamp, _tmpLocalDate, _tmpLocalTime, _tmpTimezone, _tmpSyncId, _tmpEncryptedFlag);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void purgeBefore(final long uid) {
    // The statement is borrowed and bound before the transaction begins. Releasing it in finally
    // makes it available to the next call even if the delete throws.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByUidStatement.acquire();
    int _argIndex = 1;
    // Deletes only the row whose uid equals the argument; an unknown uid deletes nothing.
    _stmt.bindLong(_argIndex, uid);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByUidStatement.release(_stmt);
    }
  }

  @Override
  public ListenableFuture<Void> clearUntil(final long deviceId) {
    // With true, Room runs the callable on its transaction executor. The future completes with
    // null, or fails with whatever the callable throws.
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired inside call, so it is borrowed only while the deferred work
        // actually runs.
        final SupportSQLiteStatement _stmt = deleteByDeviceStatement.acquire();
        int _argIndex = 1;
        // Every row of the device is removed, whatever its timestamp.
        _stmt.bindLong(_argIndex, deviceId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          deleteByDeviceStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public ListenableFuture<Void> deleteBetween(final long deviceId, final long startTimestamp,
      final long endTimestamp) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Each delete borrows its own statement from the shared holder and hands it back in
        // finally.
        final SupportSQLiteStatement _stmt = deleteByDeviceAndRangeStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deviceId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, startTimestamp);
        _argIndex = 3;
        // With start 100 and end 200, rows at 101 through 200 are removed and rows at 100 are
        // kept.
        _stmt.bindLong(_argIndex, endTimestamp);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          deleteByDeviceAndRangeStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public List<WellnessEpochRecord> getRecordsFrom(final long deviceId, final int date) {
    // Matches one stored local_date value exactly and sorts the rows by timestamp.
    final String _sql = "SELECT * FROM uid_sync_epochs WHERE device_id = ? AND local_date = ? ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    // The int date is widened to long for binding.
    _statement.bindLong(_argIndex, date);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEpochJson = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "local_time");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_id");
      final int _cursorIndexOfEncryptedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final List<WellnessEpochRecord> _result = new ArrayList<WellnessEpochRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfEpochJson)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfEpochJson);
        }
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpLocalDate;
        _tmpLocalDate = _cursor.getInt(_cursorIndexOfLocalDate);
        final int _tmpLocalTime;
        _tmpLocalTime = _cursor.getInt(_cursorIndexOfLocalTime);
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final long _tmpSyncId;
        _tmpSyncId = _cursor.getLong(_cursorIndexOfSyncId);
        final int _tmpEncryptedFlag;
        _tmpEncryptedFlag = _cursor.getInt(_cursorIndexOfEncryptedFlag);
        final WellnessEpochRecord _item = new WellnessEpochRecord(_tmpContent, _tmpDeviceId, _tmpTimestamp, _tmpLocalDate, _tmpLocalTime, _tmpTimezone, _tmpSyncId, _tmpEncryptedFlag);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WellnessEpochRecord> getSummariesInRange(final long deviceId, final long startTimestamp,
      final long endTimestamp) {
    // Uses the same filter as getRecordsInRange but has no ORDER BY, so rows come back in whatever
    // order SQLite produces.
    final String _sql = "SELECT * FROM uid_sync_epochs WHERE device_id = ? AND timestamp > ? AND timestamp <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTimestamp);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEpochJson = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "local_time");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_id");
      final int _cursorIndexOfEncryptedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final List<WellnessEpochRecord> _result = new ArrayList<WellnessEpochRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfEpochJson)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfEpochJson);
        }
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpLocalDate;
        _tmpLocalDate = _cursor.getInt(_cursorIndexOfLocalDate);
        final int _tmpLocalTime;
        _tmpLocalTime = _cursor.getInt(_cursorIndexOfLocalTime);
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final long _tmpSyncId;
        _tmpSyncId = _cursor.getLong(_cursorIndexOfSyncId);
        final int _tmpEncryptedFlag;
        _tmpEncryptedFlag = _cursor.getInt(_cursorIndexOfEncryptedFlag);
        final WellnessEpochRecord _item = new WellnessEpochRecord(_tmpContent, _tmpDeviceId, _tmpTimestamp, _tmpLocalDate, _tmpLocalTime, _tmpTimezone, _tmpSyncId, _tmpEncryptedFlag);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countSince(final long deviceId) {
    // Counts every row of the device, with no time or sync filter.
    final String _sql = "SELECT COUNT(*) FROM uid_sync_epochs WHERE device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY yields one row; the else branch only covers a cursor that has no
      // row.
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

  @Override
  public int deleteRange(final Long deviceId, final long startTimestamp, final long endTimestamp) {
    // Only counts the matching rows and changes nothing in the table. ORDER BY has no effect on
    // the single count row.
    final String _sql = "SELECT COUNT(*) FROM uid_sync_epochs WHERE device_id = ? AND timestamp > ? AND timestamp <= ? ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null deviceId binds SQL NULL. Because device_id = NULL is never true in SQL, the count is
    // then 0.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, deviceId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTimestamp);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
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

  // These queries need no type converters, so an empty, immutable list is returned.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
