/*
 * Stores, counts, lists and deletes FIT file error records in the fit_file_errors table through
 * the Room library. Synchronous reads run on the calling thread and map each cursor row into a
 * FitFileRecord with the same column-by-column loop. getStepCountErrors runs that loop on Room's
 * executor and returns a future instead. Inserts and deletes return futures whose work runs in one
 * transaction per call. The delete statements are defined once in the constructor, then acquired,
 * bound and released on every call.
 */
package com.garmin.health;

import android.database.Cursor;
import android.os.CancellationSignal;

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

public final class FitFileErrorDao2 implements FitFileErrorDao {
  /**
   * Database that every query, statement and transaction in this class runs against.
   */
  private final RoomDatabase database;

  /**
   * Binds one record to the INSERT below, or one after another for a list.
   */
  private final EntityInsertionAdapter<FitFileRecord> insertionAdapter;

  /**
   * Shared statement that removes every error row for one device.
   */
  private final SharedSQLiteStatement deleteByDeviceStatement;

  /**
   * Shared statement that removes the single row with a given uid.
   */
  private final SharedSQLiteStatement deleteByUidStatement;

  /**
   * Shared statement that removes a device's rows lying wholly inside a time range.
   */
  private final SharedSQLiteStatement deleteByDeviceAndTimeStatement;

  public FitFileErrorDao2(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<FitFileRecord>(database) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT throws on a constraint violation and undoes that statement. nullif(?, 0)
        // stores NULL in uid when the record's uid is 0, while any other uid, such as 7, is
        // written as given.
        return "INSERT OR ABORT INTO `fit_file_errors` (`uid`,`content`,`device_id`,`start_timestamp`,`end_timestamp`,`local_date_begin`,`local_date_end`,`id_timestamp`,`error`,`is_encrypted`,`is_logging_file`,`is_compressed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FitFileRecord value) {
        // Binding positions follow the column list in the query above, so reordering either one
        // means making the same change in the other.
        stmt.bindLong(1, value.getUid());
        // Content and error may be null and are bound as SQL NULL; every other field is a
        // primitive and is always bound as a number.
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getContent());
        }
        stmt.bindLong(3, value.getDeviceId());
        stmt.bindLong(4, value.getStartTimestamp());
        stmt.bindLong(5, value.getEndTimestamp());
        stmt.bindLong(6, value.getLocalDateBegin());
        stmt.bindLong(7, value.getLocalDateEnd());
        stmt.bindLong(8, value.getIdTimestamp());
        if (value.getErrorString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getErrorString());
        }
        // The int flags are widened to long for binding and read back with getInt.
        stmt.bindLong(10, value.getIsEncrypted());
        stmt.bindLong(11, value.getIsLoggingFile());
        stmt.bindLong(12, value.getIsCompressed());
      }
    };
    this.deleteByDeviceStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM fit_file_errors WHERE device_id = ?";
        return query;
      }
    };
    this.deleteByUidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM fit_file_errors WHERE uid = ?";
        return query;
      }
    };
    this.deleteByDeviceAndTimeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Both bounds are inclusive and a row must fit wholly inside them, the same rule as
        // getByDeviceInTimeRange.
        final String query = "DELETE FROM fit_file_errors WHERE device_id = ? AND start_timestamp >= ? AND end_timestamp <= ?";
        return query;
      }
    };
  }

  @Override
  public List<FitFileRecord> getAll() {
    // Returns every stored error for every device, in the order the database yields them.
    final String _sql = "SELECT * FROM fit_file_errors";
    // The second argument is the placeholder count, zero here because this query takes no
    // arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room check that rejects this blocking read when it is made from inside a suspending
    // transaction.
    database.assertNotSuspendingTransaction();
    // false keeps the cursor as the database returns it instead of copying it, and null means this
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws here
      // instead of causing the wrong field to be read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIdTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "id_timestamp");
      final int _cursorIndexOfErrorString = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      // The capacity is the row count, so the list never resizes; an empty table yields an empty
      // list, not null.
      final List<FitFileRecord> _result = new ArrayList<FitFileRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFileRecord _item;
        final byte[] _tmpContent;
        // A NULL blob maps to a null array rather than an empty one.
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getBlob(_cursorIndexOfContent);
        }
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final long _tmpStartTimestamp;
        _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        final long _tmpEndTimestamp;
        _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
        final int _tmpLocalDateBegin;
        _tmpLocalDateBegin = _cursor.getInt(_cursorIndexOfLocalDateBegin);
        final int _tmpLocalDateEnd;
        _tmpLocalDateEnd = _cursor.getInt(_cursorIndexOfLocalDateEnd);
        final long _tmpIdTimestamp;
        _tmpIdTimestamp = _cursor.getLong(_cursorIndexOfIdTimestamp);
        final String _tmpErrorString;
        if (_cursor.isNull(_cursorIndexOfErrorString)) {
          _tmpErrorString = null;
        } else {
          _tmpErrorString = _cursor.getString(_cursorIndexOfErrorString);
        }
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // The constructor takes nine columns; uid, is_logging_file and is_compressed are applied
        // through setters after the object is built.
        _item = new FitFileRecord(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIdTimestamp,_tmpErrorString,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsLoggingFile;
        _tmpIsLoggingFile = _cursor.getInt(_cursorIndexOfIsLoggingFile);
        _item.setIsLoggingFile(_tmpIsLoggingFile);
        final int _tmpIsCompressed;
        _tmpIsCompressed = _cursor.getInt(_cursorIndexOfIsCompressed);
        _item.setIsCompressed(_tmpIsCompressed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ListenableFuture<Void> insert(final FitFileRecord syncError) {
    // true selects Room's transaction executor, so the write runs off the calling thread and the
    // future either completes after commit or fails with the insert's exception.
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // setTransactionSuccessful is reached only if the insert returns normally; endTransaction
        // then commits, and it rolls back when that call was skipped.
        database.beginTransaction();
        try {
          insertionAdapter.insert(syncError);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public List<FitFileRecord> getByDeviceInTimeRange(final long deviceId, final long startTime, final long endTime) {
    // Both bounds are inclusive and a row must lie wholly inside them: with startTime 100 and
    // endTime 200, a row from 120 to 200 matches, but one from 150 to 250 does not. Rows come back
    // in order of start_timestamp.
    final String _sql = "SELECT * FROM fit_file_errors WHERE device_id = ? AND start_timestamp >= ? AND end_timestamp <= ? ORDER BY start_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Arguments are bound in placeholder order: device id, lower bound, upper bound.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIdTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "id_timestamp");
      final int _cursorIndexOfErrorString = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      // The mapping here is the same as in getAll; only the filter and the ordering differ.
      final List<FitFileRecord> _result = new ArrayList<FitFileRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFileRecord _item;
        final byte[] _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getBlob(_cursorIndexOfContent);
        }
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final long _tmpStartTimestamp;
        _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        final long _tmpEndTimestamp;
        _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
        final int _tmpLocalDateBegin;
        _tmpLocalDateBegin = _cursor.getInt(_cursorIndexOfLocalDateBegin);
        final int _tmpLocalDateEnd;
        _tmpLocalDateEnd = _cursor.getInt(_cursorIndexOfLocalDateEnd);
        final long _tmpIdTimestamp;
        _tmpIdTimestamp = _cursor.getLong(_cursorIndexOfIdTimestamp);
        final String _tmpErrorString;
        if (_cursor.isNull(_cursorIndexOfErrorString)) {
          _tmpErrorString = null;
        } else {
          _tmpErrorString = _cursor.getString(_cursorIndexOfErrorString);
        }
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _item = new FitFileRecord(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIdTimestamp,_tmpErrorString,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsLoggingFile;
        _tmpIsLoggingFile = _cursor.getInt(_cursorIndexOfIsLoggingFile);
        _item.setIsLoggingFile(_tmpIsLoggingFile);
        final int _tmpIsCompressed;
        _tmpIsCompressed = _cursor.getInt(_cursorIndexOfIsCompressed);
        _item.setIsCompressed(_tmpIsCompressed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByDevice(final long deviceId) {
    // Counts a device's rows without loading their content.
    final String _sql = "SELECT COUNT(*) FROM fit_file_errors WHERE device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns a single row; the fallback gives 0 if the cursor is empty anyway.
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

  @Override
  public ListenableFuture<Void> deleteByUid(final long uid) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired and bound before the transaction opens and is released
        // only after it ends, so no other call can rebind it during this delete.
        final SupportSQLiteStatement _stmt = deleteByUidStatement.acquire();
        int _argIndex = 1;
        // A uid with no matching row deletes nothing, and the future still completes normally.
        _stmt.bindLong(_argIndex, uid);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          deleteByUidStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public ListenableFuture<Void> insertAll(final List<FitFileRecord> errors) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // The whole list is inserted under one transaction, so one failing row rolls back all of
          // them; an empty list commits without writing anything.
          insertionAdapter.insert(errors);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Void> deleteByDevice(final long deviceId) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByDeviceStatement.acquire();
        int _argIndex = 1;
        // Removes every error row for the device, whatever its time range.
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
  public ListenableFuture<Void> deleteByDeviceAndTimeRange(final long deviceId, final long startTime,
      final long endTime) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByDeviceAndTimeStatement.acquire();
        int _argIndex = 1;
        // A row that crosses either bound is kept, because it must lie wholly inside the range to
        // be deleted.
        _stmt.bindLong(_argIndex, deviceId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, endTime);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          // Released after endTransaction, so the statement is free for the next call only once
          // this delete has committed or rolled back.
          deleteByDeviceAndTimeStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public List<FitFileRecord> getByDeviceAndDate(final long deviceId, final int localDate) {
    // A row matches when its begin or end date equals localDate, so the value is bound twice. For
    // localDate 5, rows dated 5 to 6 and 4 to 5 match, but a row dated 4 to 6 does not, even
    // though it spans 5.
    final String _sql = "SELECT * FROM fit_file_errors WHERE device_id = ? AND (local_date_begin = ? OR local_date_end = ?) ORDER BY start_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, localDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, localDate);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIdTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "id_timestamp");
      final int _cursorIndexOfErrorString = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      // The row mapping is identical to the other reads.
      final List<FitFileRecord> _result = new ArrayList<FitFileRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFileRecord _item;
        final byte[] _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getBlob(_cursorIndexOfContent);
        }
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final long _tmpStartTimestamp;
        _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        final long _tmpEndTimestamp;
        _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
        final int _tmpLocalDateBegin;
        _tmpLocalDateBegin = _cursor.getInt(_cursorIndexOfLocalDateBegin);
        final int _tmpLocalDateEnd;
        _tmpLocalDateEnd = _cursor.getInt(_cursorIndexOfLocalDateEnd);
        final long _tmpIdTimestamp;
        _tmpIdTimestamp = _cursor.getLong(_cursorIndexOfIdTimestamp);
        final String _tmpErrorString;
        if (_cursor.isNull(_cursorIndexOfErrorString)) {
          _tmpErrorString = null;
        } else {
          _tmpErrorString = _cursor.getString(_cursorIndexOfErrorString);
        }
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _item = new FitFileRecord(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIdTimestamp,_tmpErrorString,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsLoggingFile;
        _tmpIsLoggingFile = _cursor.getInt(_cursorIndexOfIsLoggingFile);
        _item.setIsLoggingFile(_tmpIsLoggingFile);
        final int _tmpIsCompressed;
        _tmpIsCompressed = _cursor.getInt(_cursorIndexOfIsCompressed);
        _item.setIsCompressed(_tmpIsCompressed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ListenableFuture<List<FitFileRecord>> getStepCountErrors(final long deviceId) {
    // The error kind is fixed in the SQL text, so only the device id is bound.
    final String _sql = "SELECT * FROM fit_file_errors WHERE error = 'STEP_COUNT_ERROR' AND device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    // Cancelling the returned future uses this signal to stop the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened. The statement and true passed after the callable let
    // Room release the statement once the future finishes, so the callable below closes only its
    // cursor.
    return GuavaRoom.createListenableFuture(database, false, new Callable<List<FitFileRecord>>() {
      @Override
      public List<FitFileRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
          final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
          final int _cursorIndexOfIdTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "id_timestamp");
          final int _cursorIndexOfErrorString = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
          final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
          final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
          final List<FitFileRecord> _result = new ArrayList<FitFileRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FitFileRecord _item;
            final byte[] _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getBlob(_cursorIndexOfContent);
            }
            final long _tmpDeviceId;
            _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
            final long _tmpStartTimestamp;
            _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            final long _tmpEndTimestamp;
            _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            final int _tmpLocalDateBegin;
            _tmpLocalDateBegin = _cursor.getInt(_cursorIndexOfLocalDateBegin);
            final int _tmpLocalDateEnd;
            _tmpLocalDateEnd = _cursor.getInt(_cursorIndexOfLocalDateEnd);
            final long _tmpIdTimestamp;
            _tmpIdTimestamp = _cursor.getLong(_cursorIndexOfIdTimestamp);
            final String _tmpErrorString;
            if (_cursor.isNull(_cursorIndexOfErrorString)) {
              _tmpErrorString = null;
            } else {
              _tmpErrorString = _cursor.getString(_cursorIndexOfErrorString);
            }
            final int _tmpIsEncrypted;
            _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
            _item = new FitFileRecord(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIdTimestamp,_tmpErrorString,_tmpIsEncrypted);
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpIsLoggingFile;
            _tmpIsLoggingFile = _cursor.getInt(_cursorIndexOfIsLoggingFile);
            _item.setIsLoggingFile(_tmpIsLoggingFile);
            final int _tmpIsCompressed;
            _tmpIsCompressed = _cursor.getInt(_cursorIndexOfIsCompressed);
            _item.setIsCompressed(_tmpIsCompressed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, _cancellationSignal);
  }

  /**
   * Returns an empty list, since every column maps directly to a primitive, a string or a byte
   * array.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
