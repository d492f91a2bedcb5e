/*
 * Writes heart rate rows through one insertion adapter and two delete statements prepared in the
 * constructor. It reads them through count and range queries that acquireRange builds per call.
 * Each write runs in its own transaction, which rolls back on failure, and statements and cursors
 * are given back in finally blocks. A row's address, second-based timestamp, rate and status value
 * map to the four columns in that order.
 */
package com.garmin.health;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.health.database.dtos.HeartRateLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the heart_rate_log table, written in the form of the other Room implementations. Rows are keyed in seconds.
 */
public final class HeartRateLogDaoImpl implements HeartRateLogDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<HeartRateLog> __insertionAdapter;
  private final SharedSQLiteStatement __preparedStmtOfDeleteInRange;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HeartRateLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<HeartRateLog>(__db) {
      @Override
      public String createQuery() {
        // A row that breaks a unique constraint replaces the row it clashes with, rather than
        // aborting the batch.
        return "INSERT OR REPLACE INTO `heart_rate_log` (`mac_address`,`unix_timestamp`,`heart_rate`,`status_value`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeartRateLog value) {
        if (value.getMacAddress() == null) {
          // A missing address is stored as NULL, which the address equality in every range
          // statement never matches.
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindLong(3, value.getHeartRate());
        // Rate and status have no null branch; they are bound directly as numbers.
        stmt.bindLong(4, value.getStatusValue());
      }
    };
    this.__preparedStmtOfDeleteInRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM heart_rate_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM heart_rate_log";
      }
    };
  }

  @Override
  public void insert(final HeartRateLog log) {
    // A single log takes the batch path inside one transaction.
    insertAllInTransaction(Collections.singletonList(log));
  }

  @Override
  public void insertAll(final Collection<HeartRateLog> logs) {
    insertAllInTransaction(logs);
  }

  private void insertAllInTransaction(final Collection<HeartRateLog> logs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A throw on any row skips setTransactionSuccessful, so endTransaction also discards the
      // rows written before it.
      __insertionAdapter.insert(logs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Given back only after the transaction ends, and also when it fails.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteInRange(final String macAddress, final long start, final long end) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInRange.acquire();
    if (macAddress == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, macAddress);
    }
    // The bounds are inclusive and in seconds: start 60 and end 120 remove the rows at 60 and 120
    // as well as those between.
    _stmt.bindLong(2, start);
    _stmt.bindLong(3, end);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInRange.release(_stmt);
    }
  }

  @Override
  public int countInRange(final String macAddress, final long start, final long end) {
    final RoomSQLiteQuery _statement = acquireRange("SELECT COUNT(*) FROM heart_rate_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ?", macAddress, start, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always gives one row; the 0 covers a cursor with none.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HeartRateLog> queryInRange(final String macAddress, final long start, final long end) {
    final RoomSQLiteQuery _statement = acquireRange("SELECT `mac_address`, `unix_timestamp`, `heart_rate`, `status_value` FROM heart_rate_log WHERE mac_address = ? AND unix_timestamp >= ? AND unix_timestamp <= ? ORDER BY unix_timestamp", macAddress, start, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized to the row count; no matching rows give an empty list.
      final List<HeartRateLog> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Only the address column can be null here, and status is read back as a short.
        _result.add(new HeartRateLog(_cursor.isNull(0) ? null : _cursor.getString(0), _cursor.getLong(1), _cursor.getInt(2), _cursor.getShort(3)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static RoomSQLiteQuery acquireRange(final String sql, final String macAddress, final long start, final long end) {
    // Slots 1 to 3 take address, start and end; a null address binds NULL and so matches no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 3);
    if (macAddress == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, macAddress);
    }
    _statement.bindLong(2, start);
    _statement.bindLong(3, end);
    return _statement;
  }
}
