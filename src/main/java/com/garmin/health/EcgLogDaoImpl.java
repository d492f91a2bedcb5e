/*
 * Room data-access object for the ecg_log table, storing one RawEcgLog per row keyed by device
 * address and millisecond timestamp. Inserts go through an insertion adapter, and deletes through
 * statements that are acquired, executed and released. Reads build a query, walk a cursor and map
 * each row back to a RawEcgLog. Each write runs inside its own transaction on the shared
 * RoomDatabase, and the range methods all use the same inclusive timestamp window for a single
 * address.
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

import com.garmin.health.database.dtos.RawEcgLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class EcgLogDaoImpl implements RawEcgDao {
  private final RoomDatabase __db;

  /**
   * Binds RawEcgLog values into a reusable INSERT OR REPLACE, so a row that conflicts on a unique
   * or primary key replaces the stored one instead of failing.
   */
  private final EntityInsertionAdapter<RawEcgLog> __insertionAdapterOfRawEcgLog;

  /**
   * Shared statements are compiled once and handed out by acquire(); each caller must release them
   * after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRange;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EcgLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRawEcgLog = new EntityInsertionAdapter<RawEcgLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ecg_log` (`mac_address`,`unix_timestamp_ms`,`interval_value`,`fractional_ms`,`sample_id`,`ecg_array_json`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RawEcgLog value) {
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        stmt.bindLong(2, value.getTimestampMs());
        stmt.bindDouble(3, value.getInterval());
        stmt.bindDouble(4, value.getFractionalMs());
        stmt.bindLong(5, value.getSampleId());
        if (value.getEcgArrayJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEcgArrayJson());
        }
      }
    };
    this.__preparedStmtOfDeleteRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ecg_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ecg_log";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RawEcgLog ecgLog) {
    // Room refuses to run this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRawEcgLog.insert(ecgLog);
      // If the insert throws, this is skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final Collection<RawEcgLog> ecgLogs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so a failure part-way through keeps none of the
      // batch.
      __insertionAdapterOfRawEcgLog.insert(ecgLogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRange(final String macAddress, final long startTimestampMs,
      final long endTimestampMs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRange.acquire();
    int _argIndex = 1;
    // With a null address the SQL test mac_address = NULL is never true, so nothing is deleted.
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, startTimestampMs);
    _argIndex = 3;
    // Both bounds are inclusive: start 1000 and end 2000 remove rows stamped 1000 and 2000 as
    // well.
    _stmt.bindLong(_argIndex, endTimestampMs);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement goes back for reuse even when the delete
      // throws.
      __preparedStmtOfDeleteRange.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<RawEcgLog> loadRawEcgs(final String macAddress, final long startTimestampMs,
      final long endTimestampMs) {
    final String _sql = "SELECT * FROM ecg_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?";
    // Room pools query objects; the 3 sizes the binding slots and must match the placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimestampMs);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTimestampMs);
    __db.assertNotSuspendingTransaction();
    // The query runs outside an explicit transaction; false means no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once before the loop; a missing column throws at once
      // rather than on each row.
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
      final int _cursorIndexOfTimestampMs = CursorUtil.getColumnIndexOrThrow(_cursor, "unix_timestamp_ms");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval_value");
      final int _cursorIndexOfFractionalMs = CursorUtil.getColumnIndexOrThrow(_cursor, "fractional_ms");
      final int _cursorIndexOfSampleId = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_id");
      final int _cursorIndexOfEcgArrayJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ecg_array_json");
      // The list is presized to the row count; no matching rows gives an empty list, never null.
      final List<RawEcgLog> _result = new ArrayList<RawEcgLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RawEcgLog _item;
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final long _tmpTimestampMs;
        _tmpTimestampMs = _cursor.getLong(_cursorIndexOfTimestampMs);
        final float _tmpInterval;
        // Both columns were bound as doubles but are read as floats, so stored values come back at
        // float precision.
        _tmpInterval = _cursor.getFloat(_cursorIndexOfInterval);
        final float _tmpFractionalMs;
        _tmpFractionalMs = _cursor.getFloat(_cursorIndexOfFractionalMs);
        final int _tmpSampleId;
        _tmpSampleId = _cursor.getInt(_cursorIndexOfSampleId);
        final String _tmpEcgArrayJson;
        if (_cursor.isNull(_cursorIndexOfEcgArrayJson)) {
          _tmpEcgArrayJson = null;
        } else {
          _tmpEcgArrayJson = _cursor.getString(_cursorIndexOfEcgArrayJson);
        }
        _item = new RawEcgLog(_tmpMacAddress,_tmpTimestampMs,_tmpInterval,_tmpFractionalMs,_tmpSampleId,_tmpEcgArrayJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countInRange(final String macAddress, final long startTimestampMs,
      final long endTimestampMs) {
    final String _sql = "SELECT COUNT(*) FROM ecg_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimestampMs);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTimestampMs);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row, so the 0 fallback covers only a cursor with no rows.
      if (_cursor.moveToFirst()) {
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

  public static List<Class<?>> emptyClassList() {
    // Returns the shared immutable empty list; adding to it throws.
    return Collections.emptyList();
  }
}
