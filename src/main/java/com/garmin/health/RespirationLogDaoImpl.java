/*
 * Implements RespirationLogSource on a Room database for the respiration_log table, whose rows
 * hold a device address, a Unix timestamp and a respiration value. Each write and delete runs in
 * its own transaction and reuses a prepared statement built once in the constructor. Reads bind an
 * address and an inclusive time range to a pooled query and map the cursor rows back to
 * RespirationLog objects. Every method asserts that it is not called inside a suspending
 * transaction before it touches the database.
 */
package com.garmin.health;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.health.database.dtos.RespirationLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class RespirationLogDaoImpl implements RespirationLogSource {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RespirationLog> __insertionAdapterOfRespirationLog;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public RespirationLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRespirationLog = new EntityInsertionAdapter<RespirationLog>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that violates a unique or primary-key constraint replace the
        // stored row instead of failing.
        return "INSERT OR REPLACE INTO `respiration_log` (`mac_address`,`unix_timestamp`,`respiration_value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RespirationLog value) {
        // Placeholders are 1-based and follow the column list: address, timestamp, then value; a
        // null address is stored as SQL NULL.
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindDouble(3, value.getRespirationValue());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both time bounds are inclusive, so start 100 and end 200 remove rows stamped 100, 150
        // and 200.
        final String _query = "DELETE FROM respiration_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM respiration_log";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final Collection<RespirationLog> stressLogs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole collection is written inside one transaction, so an exception partway through
      // leaves endTransaction to roll every row back.
      __insertionAdapterOfRespirationLog.insert(stressLogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String macAddress, final long start, final long end) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken from its pool here and handed back in finally after the
    // transaction ends, so a failed delete still releases it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null address binds NULL, and because mac_address = NULL is never true in SQL, such a call
    // matches no rows.
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, start);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, end);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<RespirationLog> queryRespirations(final String macAddress, final long start,
      final long end) {
    final String _sql = "SELECT * FROM respiration_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?";
    // The pooled query object is acquired with room for three bound arguments, matching the three
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "unix_timestamp");
      final int _cursorIndexOfRespirationValue = CursorUtil.getColumnIndexOrThrow(_cursor, "respiration_value");
      // The list is sized to the row count up front; an empty range yields an empty list, never
      // null.
      final List<RespirationLog> _result = new ArrayList<RespirationLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final float _tmpRespirationValue;
        // The value is read as a float, although insert binds it as a double.
        _tmpRespirationValue = _cursor.getFloat(_cursorIndexOfRespirationValue);
        _result.add(new RespirationLog(_tmpMacAddress,_tmpTimestamp,_tmpRespirationValue));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryCount(final String macAddress, final long start, final long end) {
    final String _sql = "SELECT COUNT(*) FROM respiration_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even when nothing matches; the fallback to 0 covers a cursor with
      // no row.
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
  public void insert(final RespirationLog stressLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRespirationLog.insert(stressLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Removes every row for every device, inside a transaction, with the shared statement released
    // in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * The entity needs no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
