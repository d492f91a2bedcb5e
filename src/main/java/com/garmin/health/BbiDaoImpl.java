/*
 * Runs fixed SQL against the bbi_log table through Room. Writes go through an insertion adapter,
 * deletes through two shared statements that are reused between calls, and count and select
 * through pooled queries built by acquireRange. Every write runs in its own transaction, marked
 * successful only after the statement finishes, so a failure is rolled back in endTransaction.
 * Each range filter matches one MAC address and timestamps from start to end, both ends included.
 */
package com.garmin.health;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.health.database.dtos.HeartRateVariabilityLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the bbi_log table (beat-to-beat intervals), written in the form of the other Room implementations. Rows are keyed in milliseconds.
 */
public final class BbiDaoImpl implements BbiDao {
  private final RoomDatabase __db;
  /**
   * Built once, and each insert binds the address, timestamp and interval in column order.
   */
  private final EntityInsertionAdapter<HeartRateVariabilityLog> __insertionAdapter;
  private final SharedSQLiteStatement __preparedStmtOfDeleteInRange;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BbiDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<HeartRateVariabilityLog>(__db) {
      @Override
      public String createQuery() {
        // When a row conflicts with a stored one on a constraint, the stored row is replaced
        // rather than the insert failing.
        return "INSERT OR REPLACE INTO `bbi_log` (`mac_address`,`unix_timestamp_ms`,`bbi`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeartRateVariabilityLog value) {
        // A null address is bound as SQL NULL.
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        stmt.bindLong(2, value.getTimestampMs());
        stmt.bindLong(3, value.getBeatBeatInterval());
      }
    };
    this.__preparedStmtOfDeleteInRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bbi_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bbi_log";
      }
    };
  }

  @Override
  public void insert(final HeartRateVariabilityLog log) {
    // A single log goes through the same transactional path as a batch.
    insertAllInTransaction(Collections.singletonList(log));
  }

  @Override
  public void insertAll(final Collection<HeartRateVariabilityLog> logs) {
    insertAllInTransaction(logs);
  }

  private void insertAllInTransaction(final Collection<HeartRateVariabilityLog> logs) {
    // Fails fast when the caller is inside a suspending transaction, which this blocking call must
    // not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All logs go in under one transaction, so an exception partway through leaves none of the
      // batch written.
      __insertionAdapter.insert(logs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally, so the next
    // call can reuse it even after a failure.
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
  public void deleteInRange(final String macAddress, final long start, final long end) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInRange.acquire();
    // SQL equality with NULL is never true, so a null address deletes nothing.
    if (macAddress == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, macAddress);
    }
    _stmt.bindLong(2, start);
    // Both bounds are inclusive: start 1000 and end 2000 delete the rows at 1000 and at 2000.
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
    final RoomSQLiteQuery _statement = acquireRange("SELECT COUNT(*) FROM bbi_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ?", macAddress, start, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row, so the 0 branch only covers an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HeartRateVariabilityLog> queryInRange(final String macAddress, final long start, final long end) {
    final RoomSQLiteQuery _statement = acquireRange("SELECT `mac_address`, `unix_timestamp_ms`, `bbi` FROM bbi_log WHERE mac_address = ? AND unix_timestamp_ms >= ? AND unix_timestamp_ms <= ? ORDER BY unix_timestamp_ms", macAddress, start, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Rows come back ascending by timestamp, and the list is sized to the cursor's row count.
      final List<HeartRateVariabilityLog> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Column 0 may be NULL and is then read as null; the timestamp is read as a long and the
        // interval as an int.
        _result.add(new HeartRateVariabilityLog(_cursor.isNull(0) ? null : _cursor.getString(0), _cursor.getLong(1), _cursor.getInt(2)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds the three placeholders every range query shares, in the order address, start, end. The
   * caller must release the returned query.
   */
  private static RoomSQLiteQuery acquireRange(final String sql, final String macAddress, final long start, final long end) {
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
