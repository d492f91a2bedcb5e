/*
 * Stores and reads MotionIntensityRecord rows in the motion_intensity table through Room. store
 * and storeAll insert with one shared insertion adapter inside a transaction on the calling
 * thread. purgeBefore runs a shared delete statement asynchronously and reports completion through
 * a ListenableFuture. loadRecords queries by device and date and rebuilds each record from the
 * cursor, setting its uid after construction.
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

public final class MotionIntensityDao implements RecordStorage {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MotionIntensityRecord> __insertionAdapterOfMotionIntensityRecord;

  private final SharedSQLiteStatement __preparedStmtOfPurgeBefore;

  public MotionIntensityDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMotionIntensityRecord = new EntityInsertionAdapter<MotionIntensityRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, and OR ABORT makes a constraint conflict abort the
        // statement with an exception.
        return "INSERT OR ABORT INTO `motion_intensity` (`mUid`,`date`,`device_id`,`json`,`is_encrypted`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final MotionIntensityRecord value) {
        // The bind positions 1 to 5 must follow the column order in the INSERT, since values are
        // matched by position only.
        statement.bindLong(1, value.getUid());
        statement.bindLong(2, value.getDate());
        statement.bindLong(3, value.getDeviceId());
        // A null JSON string is bound as SQL NULL, because bindString cannot take null.
        if (value.getResultJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getResultJson());
        }
        statement.bindLong(5, value.getEncryptionFlag());
      }
    };
    this.__preparedStmtOfPurgeBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The filter is on device_id alone, so every row of that device is deleted whatever its
        // date.
        final String _query = "DELETE FROM motion_intensity WHERE device_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void store(final MotionIntensityRecord record) {
    __db.assertNotSuspendingTransaction();
    // If an insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // storeAll writes all records or none.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMotionIntensityRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void storeAll(final List<MotionIntensityRecord> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMotionIntensityRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ListenableFuture<Void> purgeBefore(final long deviceId) {
    // The true flag asks GuavaRoom to run the callable inside a transaction; the future completes
    // with null or with the exception thrown.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired per call and released in the finally block, so it is
        // returned even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfPurgeBefore.acquire();
        _stmt.bindLong(1, deviceId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfPurgeBefore.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public List<MotionIntensityRecord> loadRecords(final long deviceId, final int date) {
    final String _sql = "SELECT * FROM motion_intensity WHERE device_id = ? AND date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    // The false argument reads straight from the cursor without copying it, and null supplies no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws instead
      // of reading wrong data.
      final int _cursorIndexOfMUid = CursorUtil.getColumnIndexOrThrow(_cursor, "mUid");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfResultJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfEncryptionFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      // Sized to the row count; with no matching rows the result is an empty list, not null.
      final List<MotionIntensityRecord> _result = new ArrayList<MotionIntensityRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
        final int _tmpEncryptionFlag;
        _tmpEncryptionFlag = _cursor.getInt(_cursorIndexOfEncryptionFlag);
        final MotionIntensityRecord _item;
        _item = new MotionIntensityRecord(_tmpDate,_tmpDeviceId,_tmpResultJson,_tmpEncryptionFlag);
        // The uid is not a constructor argument, so it is read separately and applied through
        // setUid.
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfMUid);
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, and both happen even if reading
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, as every column maps to a long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
