/*
 * Implements the sleep-result data access interface on a Room database with hand-built SQL over
 * the sleep_results table. The constructor prepares an insert adapter, a delete-by-key adapter and
 * a reusable delete-by-device statement that the write methods share. Writes run inside a database
 * transaction, so a failure rolls the whole batch back. Reads bind arguments to a pooled query,
 * map each cursor row to a SleepResultDto, and then close the cursor and release the query.
 * Methods returning ListenableFuture run their work through GuavaRoom instead of on the caller's
 * thread.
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

import com.garmin.health.database.dtos.SleepResultDto;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SleepResultDao2 implements SleepResultDao {
  /**
   * Database that owns every statement and transaction in this class.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll, so both use the same column binding.
   */
  private final EntityInsertionAdapter<SleepResultDto> __insertAdapterOfSleepResultDto;

  /**
   * Deletes rows matched only by their mUid.
   */
  private final EntityDeletionOrUpdateAdapter<SleepResultDto> __deletionAdapterOfSleepResultDto;

  /**
   * Reused statement that each delete-by-device call acquires, binds and releases.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceId;

  public SleepResultDao2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSleepResultDto = new EntityInsertionAdapter<SleepResultDto>(__db) {
      @Override
      public String createQuery() {
        // nullif stores NULL instead of 0 in mUid when the entity's unit id is still 0. INSERT OR
        // ABORT makes a conflicting row throw, which leaves the caller's transaction unmarked and
        // rolled back.
        return "INSERT OR ABORT INTO `sleep_results` (`mUid`,`date`,`device_id`,`json`,`enhanced_result`,`is_encrypted`,`sleep_result_version`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final SleepResultDto entity) {
        statement.bindLong(1, entity.getUnitId());
        statement.bindLong(2, entity.getDate());
        statement.bindLong(3, entity.getDeviceId());
        if (entity.getResultJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getResultJson());
        }
        // The boolean is stored as 1 or 0; readers turn any nonzero value back into true.
        final int _tmp = entity.isEnhanced() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.getEncryptedValue());
        statement.bindLong(7, entity.getSleepResultVersion());
      }
    };
    this.__deletionAdapterOfSleepResultDto = new EntityDeletionOrUpdateAdapter<SleepResultDto>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sleep_results` WHERE `mUid` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final SleepResultDto entity) {
        // Only the unit id is bound, so the other fields of the DTO do not affect which row is
        // deleted.
        statement.bindLong(1, entity.getUnitId());
      }
    };
    this.__preparedStmtOfDeleteByDeviceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sleep_results WHERE device_id = ?";
        return _query;
      }
    };
  }

  /**
   * Room rejects this blocking call during a suspending transaction. The explicit transaction
   * commits the row only if the insert does not throw.
   */
  @Override
  public void insert(final SleepResultDto result) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfSleepResultDto.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ListenableFuture<Void> deleteAllAsync(final List<SleepResultDto> results) {
    // GuavaRoom runs the callable away from the caller and completes the returned future with null
    // or with the thrown exception.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes each listed row by mUid within one transaction; an empty list executes no
          // delete and still succeeds.
          __deletionAdapterOfSleepResultDto.handleMultiple(results);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public int countRange(final long deviceId, final int fromDate, final int toDate) {
    // Both date bounds are inclusive: fromDate 10 and toDate 12 count rows dated 10, 11 and 12.
    final String _sql = "SELECT COUNT(*) FROM sleep_results WHERE device_id = ? AND date >= ? AND date <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, fromDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, toDate);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row, but a cursor with no rows still gives 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when reading throws;
      // _statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the device's rows with dates between fromDate and toDate inclusive, mapped the same
   * way as loadRecent and loadRangeAsync.
   */
  @Override
  public List<SleepResultDto> loadRange(final long deviceId, final int fromDate, final int toDate) {
    final String _sql = "SELECT * FROM sleep_results WHERE device_id = ? AND date >= ? AND date <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, fromDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, toDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once before the loop; a missing column throws instead of
      // reading the wrong index.
      final int _cursorIndexOfMUid = CursorUtil.getColumnIndexOrThrow(_cursor, "mUid");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfResultJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfIsEnhanced = CursorUtil.getColumnIndexOrThrow(_cursor, "enhanced_result");
      final int _cursorIndexOfEncryptedValue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfSleepResultVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_result_version");
      // Presized to the row count to avoid regrowing.
      final List<SleepResultDto> _result = new ArrayList<SleepResultDto>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result returns an empty list, never
      // null.
      while (_cursor.moveToNext()) {
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final String _tmpResultJson;
        // A NULL json column is kept as null rather than read as a string.
        if (_cursor.isNull(_cursorIndexOfResultJson)) {
          _tmpResultJson = null;
        } else {
          _tmpResultJson = _cursor.getString(_cursorIndexOfResultJson);
        }
        final boolean _tmpIsEnhanced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnhanced);
        _tmpIsEnhanced = _tmp != 0;
        final int _tmpEncryptedValue;
        _tmpEncryptedValue = _cursor.getInt(_cursorIndexOfEncryptedValue);
        final int _tmpSleepResultVersion;
        _tmpSleepResultVersion = _cursor.getInt(_cursorIndexOfSleepResultVersion);
        final SleepResultDto _item = new SleepResultDto(_tmpDate,_tmpDeviceId,_tmpResultJson,_tmpIsEnhanced,_tmpEncryptedValue,_tmpSleepResultVersion);
        final long _tmpMUid;
        _tmpMUid = _cursor.getLong(_cursorIndexOfMUid);
        // mUid is not a constructor argument, so it is set after construction. Without this step
        // the returned DTOs could not be passed to deleteAllAsync, which matches rows by unit id.
        _item.setUnitId(_tmpMUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<SleepResultDto> results) {
    // One transaction covers the whole list, so if any row aborts, none of the list is kept.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list overload of the adapter inserts each element with the same compiled statement.
      __insertAdapterOfSleepResultDto.insert(results);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ListenableFuture<Void> deleteByDeviceId(final long deviceId) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is bound with this device id each time it is acquired.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deviceId);
        __db.beginTransaction();
        try {
          // Removes every sleep result for the device; the affected row count is discarded.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends so the next call can acquire the statement again,
          // whether or not the delete threw.
          __preparedStmtOfDeleteByDeviceId.release(_stmt);
        }
      }
    });
  }

  @Override
  public List<SleepResultDto> loadRecent(final long deviceId, final int fromDate) {
    // Only a lower bound, inclusive: every row of the device dated fromDate or later is returned,
    // in no order the query specifies.
    final String _sql = "SELECT * FROM sleep_results WHERE device_id = ? AND date >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, fromDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMUid = CursorUtil.getColumnIndexOrThrow(_cursor, "mUid");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfResultJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfIsEnhanced = CursorUtil.getColumnIndexOrThrow(_cursor, "enhanced_result");
      final int _cursorIndexOfEncryptedValue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfSleepResultVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_result_version");
      final List<SleepResultDto> _result = new ArrayList<SleepResultDto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpDate;
        _tmpDate = _cursor.getInt(_cursorIndexOfDate);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final String _tmpResultJson;
        if (_cursor.isNull(_cursorIndexOfResultJson)) {
          _tmpResultJson = null;
        } else {
          _tmpResultJson = _cursor.getString(_cursorIndexOfResultJson);
        }
        final boolean _tmpIsEnhanced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnhanced);
        _tmpIsEnhanced = _tmp != 0;
        final int _tmpEncryptedValue;
        _tmpEncryptedValue = _cursor.getInt(_cursorIndexOfEncryptedValue);
        final int _tmpSleepResultVersion;
        _tmpSleepResultVersion = _cursor.getInt(_cursorIndexOfSleepResultVersion);
        final SleepResultDto _item = new SleepResultDto(_tmpDate,_tmpDeviceId,_tmpResultJson,_tmpIsEnhanced,_tmpEncryptedValue,_tmpSleepResultVersion);
        final long _tmpMUid;
        _tmpMUid = _cursor.getLong(_cursorIndexOfMUid);
        _item.setUnitId(_tmpMUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ListenableFuture<List<SleepResultDto>> loadRangeAsync(final long deviceId,
      final int fromDate, final int toDate) {
    final String _sql = "SELECT * FROM sleep_results WHERE device_id = ? AND date >= ? AND date <= ?";
    // The query is acquired and bound now on the caller's thread, while the callable runs it
    // later.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, fromDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, toDate);
    // Lets cancelling the returned future interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return GuavaRoom.createListenableFuture(__db, false, new Callable<List<SleepResultDto>>() {
      @Override
      public List<SleepResultDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfMUid = CursorUtil.getColumnIndexOrThrow(_cursor, "mUid");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfResultJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final int _cursorIndexOfIsEnhanced = CursorUtil.getColumnIndexOrThrow(_cursor, "enhanced_result");
          final int _cursorIndexOfEncryptedValue = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
          final int _cursorIndexOfSleepResultVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_result_version");
          final List<SleepResultDto> _result = new ArrayList<SleepResultDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final int _tmpDate;
            _tmpDate = _cursor.getInt(_cursorIndexOfDate);
            final long _tmpDeviceId;
            _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
            final String _tmpResultJson;
            if (_cursor.isNull(_cursorIndexOfResultJson)) {
              _tmpResultJson = null;
            } else {
              _tmpResultJson = _cursor.getString(_cursorIndexOfResultJson);
            }
            final boolean _tmpIsEnhanced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnhanced);
            _tmpIsEnhanced = _tmp != 0;
            final int _tmpEncryptedValue;
            _tmpEncryptedValue = _cursor.getInt(_cursorIndexOfEncryptedValue);
            final int _tmpSleepResultVersion;
            _tmpSleepResultVersion = _cursor.getInt(_cursorIndexOfSleepResultVersion);
            final SleepResultDto _item = new SleepResultDto(_tmpDate,_tmpDeviceId,_tmpResultJson,_tmpIsEnhanced,_tmpEncryptedValue,_tmpSleepResultVersion);
            final long _tmpMUid;
            _tmpMUid = _cursor.getLong(_cursorIndexOfMUid);
            _item.setUnitId(_tmpMUid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; _statement is handed to GuavaRoom below with release
          // enabled, so it is released when the future finishes.
          _cursor.close();
        }
      }
    }, _statement, true, _cancellationSignal);
  }

  /**
   * Returns an immutable empty list; no types are listed here.
   */
  public static List<Class<?>> noClasses() {
    return Collections.emptyList();
  }
}
