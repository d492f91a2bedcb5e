/*
 * Stores and reads raw file rows in the raw_fit_files table through Room, turning each row into a
 * FitFile and each FitFile back into a row. The processed and is_logging_file flags, both stored
 * as 0 or 1, split a device's rows into four groups. Queries select those groups per device by
 * start order, by local date or by a time range. Most reads run on the caller's thread: they bind
 * arguments to a pooled query, walk a cursor and build one FitFile per row. Inserts, deletes and
 * getAllByDevice return ListenableFutures and run on Room's executors. markProcessed runs its
 * update synchronously. Each write statement is compiled once, acquired per call and released when
 * the call ends.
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

import com.garmin.health.database.dtos.FitFile;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the raw_fit_files table, which stores raw FIT
 * bytes as BLOBs together with their logging / non-logging classification.
 */
public final class RawFitFileDao implements FitFileDao {
  /**
   * The database behind every query, transaction and shared statement below. It is the one passed
   * to the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Reused by both insert and insertAll. For each FitFile it binds the same eleven values, in the
   * order of the column list in its INSERT.
   */
  private final EntityInsertionAdapter<FitFile> __insertionAdapterOfFitFile;

  /**
   * Shared UPDATE used only by markProcessed. Each call acquires it, binds fresh arguments and
   * releases it in a finally block, which hands the compiled statement back for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkProcessed;

  /**
   * Shared DELETE used only by deleteByDevice. It is acquired and released around each run, the
   * same way as the UPDATE.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByDevice;

  /**
   * Shared DELETE used only by deleteInRange. It is acquired and released around each run, the
   * same way as the other shared statements.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteInRange;

  /**
   * Only builds the statement holders. Each holder supplies its SQL through createQuery, and
   * nothing touches the database until a method first acquires a statement.
   */
  public RawFitFileDao(final RoomDatabase __db) {
    this.__db = __db;
    // Maps one FitFile onto the INSERT below. Placeholder positions 1 to 11 follow the column list
    // exactly, so a new column must be added to both lists at the same position.
    this.__insertionAdapterOfFitFile = new EntityInsertionAdapter<FitFile>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final FitFile value)
          {
        // Position 1 feeds nullif(?, 0), so a uid of 0 is written as SQL NULL and the table's key
        // definition decides the stored value. Any other uid, for example 42, is inserted as
        // given. A clash with an existing row then makes OR ABORT fail the statement.
        statement.bindLong(1, value.getUid());
        // bindBlob does not accept null, so a FitFile with no content is written as SQL NULL. The
        // read paths turn that NULL back into a null array.
        if (value.getContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindBlob(2, value.getContent());
        }
        // The device id, the two timestamps and the two local dates are bound as plain integers.
        // The range and date queries below compare these columns directly against the caller's
        // arguments.
        statement.bindLong(3, value.getDeviceId());
        statement.bindLong(4, value.getStartTimestamp());
        statement.bindLong(5, value.getEndTimestamp());
        // Position 6 is the processed column and position 10 is is_logging_file. Every filtered
        // query tests these two columns for exactly 0 or 1, so a row written with another value
        // such as 2 appears only in getAll, getAllByDevice and countByDevice.
        statement.bindLong(6, value.getIsProcessed());
        statement.bindLong(7, value.getLocalDateBegin());
        statement.bindLong(8, value.getLocalDateEnd());
        statement.bindLong(9, value.getIsEncrypted());
        statement.bindLong(10, value.getIsLoggingFile());
        statement.bindLong(11, value.getIsCompressed());
      }

      // Supplies the INSERT SQL for the adapter. The adapter binds each row against this text.
      @Override
      public String createQuery() {
        // On a constraint conflict, OR ABORT undoes only the failing statement and throws. In
        // insert and insertAll that throw skips setTransactionSuccessful, so the whole surrounding
        // transaction is rolled back.
        return "INSERT OR ABORT INTO `raw_fit_files` (`uid`,`content`,`device_id`,`start_timestamp`,`end_timestamp`,`processed`,`local_date_begin`,`local_date_end`,`is_encrypted`,`is_logging_file`,`is_compressed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The UPDATE matches on device and start time, not on uid. Every row that shares both values
    // is marked, and a second call on the same rows leaves them unchanged.
    this.__preparedStmtOfMarkProcessed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE raw_fit_files SET processed = 1 WHERE device_id = ? AND start_timestamp = ?";
        return _query;
      }
    };
    // Removes every row of one device whatever its flags. These are the same rows that
    // countByDevice counts.
    this.__preparedStmtOfDeleteByDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM raw_fit_files WHERE device_id = ?";
        return _query;
      }
    };
    // A row is deleted only if its whole span lies inside the bounds, and both bounds are
    // inclusive. With bounds 100 and 200, a row from 120 to 180 or from 100 to 200 is removed,
    // while a row from 90 to 150 is kept.
    this.__preparedStmtOfDeleteInRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM raw_fit_files WHERE device_id = ? AND start_timestamp >= ? AND end_timestamp <= ?";
        return _query;
      }
    };
  }

  /**
   * Returns a device's logging rows that are not yet processed, oldest start first. The rows come
   * from the same filter that countUnprocessedLoggingFiles counts, and an empty table or unknown
   * device gives an empty list.
   */
  @Override
  public List<FitFile> getUnprocessedLoggingFiles(final long deviceId) {
    final String _sql = "SELECT * FROM raw_fit_files WHERE device_id = ? AND processed = 0 AND is_logging_file = 1 ORDER BY start_timestamp";
    // The second argument, 1, must equal the number of placeholders in the SQL. The pooled query
    // object is returned to Room's pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    // Room check that fails the call if this thread is inside a suspending transaction. It runs
    // before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly with no copy of the result and no cancellation signal. The cursor
    // therefore stays live until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The finally block closes the cursor and releases the query even when a column lookup or a
    // row conversion throws.
    try {
      // Columns are found by name, so the table's column order does not matter here. A missing
      // column throws here rather than yielding wrong data.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      // The list is sized from the row count, which is 0 when nothing matches, so an empty result
      // allocates almost nothing.
      final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFile _item;
        final byte[] _tmpContent;
        // A NULL content cell becomes a null array rather than an empty one, which mirrors how the
        // adapter writes a null content.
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
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // The constructor takes only seven values. The uid, processed, is_logging_file and
        // is_compressed values are set afterwards through setters, and dropping any of those
        // setter calls would leave that field at whatever FitFile defaults to.
        _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsProcessed;
        _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
        _item.setIsProcessed(_tmpIsProcessed);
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
      // The cursor is closed before the pooled query is released. After release the query may be
      // handed to another caller, so it must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same pattern as getUnprocessedLoggingFiles, but it selects rows whose is_logging_file is 0.
   */
  @Override
  public List<FitFile> getUnprocessedNonLoggingFiles(final long deviceId) {
    // The rows come back oldest first by start_timestamp. Rows with equal start times come back in
    // no fixed order.
    final String _sql = "SELECT * FROM raw_fit_files WHERE device_id = ? AND processed = 0 AND is_logging_file = 0 ORDER BY start_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread, and its cursor stays open until the
    // finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
      // Each pass converts one row. A table of three matching rows gives a list of three FitFiles
      // in query order.
      while (_cursor.moveToNext()) {
        final FitFile _item;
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
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // The FitFile is built from the seven constructor values first. The remaining columns are
        // copied in through setters just below.
        _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsProcessed;
        _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
        _item.setIsProcessed(_tmpIsProcessed);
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

  /**
   * Inserts one FitFile and returns a future that completes with null after the commit. If the
   * insert throws, the future fails with that error instead.
   */
  @Override
  public ListenableFuture<Void> insert(final FitFile file) {
    // The true flag makes Room run the callable on its transaction executor, not on the caller's
    // thread.
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // beginTransaction pairs with endTransaction in the finally block. Only a call to
        // setTransactionSuccessful before the end commits, so any throw from the insert rolls
        // back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFitFile.insert(file);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Like getUnprocessedNonLoggingFiles, but it stops after limit rows, which lets callers walk the
   * backlog in batches. With five pending rows and a limit of 2, it returns the two with the
   * earliest start times.
   */
  @Override
  public List<FitFile> getUnprocessedNonLoggingFilesLimit(final long deviceId, final int limit) {
    final String _sql = "SELECT * FROM raw_fit_files WHERE device_id = ? AND processed = 0 AND is_logging_file = 0 ORDER BY start_timestamp LIMIT ?";
    // Two arguments are pooled, matching the device placeholder and the LIMIT placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    // The int limit is bound as a long. Under SQLite rules, LIMIT 0 returns no rows and a negative
    // limit removes the cap.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread, and its cursor is closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFile _item;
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
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // The row is converted the same way as in the other list queries: the constructor first,
        // then the setters.
        _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsProcessed;
        _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
        _item.setIsProcessed(_tmpIsProcessed);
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

  /**
   * Returns a device's processed non-logging rows whose local begin date or local end date equals
   * date. A row whose begin is 10 and end is 12 matches date 10 or date 12 but not date 11.
   */
  @Override
  public List<FitFile> getProcessedNonLoggingFilesByDate(final long deviceId, final int date) {
    final String _sql = "SELECT * FROM raw_fit_files WHERE device_id = ? AND processed = 1 AND is_logging_file = 0 AND (local_date_begin = ? OR local_date_end = ?) ORDER BY start_timestamp";
    // Three arguments are pooled, because the date is used in two placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    // The same date is bound to both the begin and end placeholders, which implements the OR in
    // the SQL.
    _statement.bindLong(_argIndex, date);
    _argIndex = 3;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread, and its cursor is closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFile _item;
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
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // Each matching row is converted to a FitFile the same way as in the other list queries.
        _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsProcessed;
        _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
        _item.setIsProcessed(_tmpIsProcessed);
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

  /**
   * Same date rule as getProcessedNonLoggingFilesByDate, but it selects rows whose is_logging_file
   * is 1. A row is returned once even when both of its dates equal date.
   */
  @Override
  public List<FitFile> getProcessedLoggingFilesByDate(final long deviceId, final int date) {
    final String _sql = "SELECT * FROM raw_fit_files WHERE device_id = ? AND processed = 1 AND is_logging_file = 1 AND (local_date_begin = ? OR local_date_end = ?) ORDER BY start_timestamp";
    // Three arguments are pooled: the device id and the date twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    _argIndex = 3;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread, and its cursor is closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFile _item;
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
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsProcessed;
        _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
        _item.setIsProcessed(_tmpIsProcessed);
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

  /**
   * Inserts the whole list in one transaction on Room's transaction executor. One conflicting row
   * rolls back every row of the call, and an empty list commits with no change.
   */
  @Override
  public ListenableFuture<Void> insertAll(final List<FitFile> files) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter binds and runs its INSERT once per element, in the list's order, all
          // inside the single transaction.
          __insertionAdapterOfFitFile.insert(files);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Marks rows as processed and blocks the caller until the update commits. It is the only write
   * here that does not return a future.
   */
  @Override
  public void markProcessed(final long deviceId, final long startTimestamp) {
    // The check runs before the statement is acquired, so a rejected call never holds the shared
    // statement.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkProcessed.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, startTimestamp);
    // The update runs in its own transaction. If it throws, endTransaction rolls back and the
    // exception reaches the caller.
    __db.beginTransaction();
    try {
      // The changed-row count is discarded, so matching zero rows is silent and looks the same as
      // success.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends. It is released on failure as well,
      // so the next markProcessed can reuse it.
      __preparedStmtOfMarkProcessed.release(_stmt);
    }
  }

  /**
   * Asynchronously deletes every row of the device. The returned future completes with null after
   * the commit, or fails with the thrown error.
   */
  @Override
  public ListenableFuture<Void> deleteByDevice(final long deviceId) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired inside the callable, so it is bound and run on Room's
        // transaction executor when the task runs, using the captured deviceId.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDevice.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deviceId);
        __db.beginTransaction();
        try {
          // The deleted-row count is discarded, so an unknown device simply commits with no
          // change.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // The statement is released after endTransaction, whether the delete committed or threw.
          __preparedStmtOfDeleteByDevice.release(_stmt);
        }
      }
    });
  }

  /**
   * Asynchronously deletes a device's rows whose span lies fully inside the inclusive bounds,
   * whatever their flags. A row that only overlaps an edge is kept, and with startTimestamp
   * greater than endTimestamp no row can match.
   */
  @Override
  public ListenableFuture<Void> deleteInRange(final long deviceId, final long startTimestamp,
      final long endTimestamp) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired when the task runs on the executor, not when this method is
        // called.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInRange.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deviceId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, startTimestamp);
        _argIndex = 3;
        // Position 3 is compared with end_timestamp, not start_timestamp. A row from 150 to 250
        // survives bounds of 100 and 200 even though it starts inside them.
        _stmt.bindLong(_argIndex, endTimestamp);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // The statement is released in the finally block, after endTransaction, so the next
          // deleteInRange can reuse it.
          __preparedStmtOfDeleteInRange.release(_stmt);
        }
      }
    });
  }

  /**
   * Like getUnprocessedLoggingFiles, but it returns at most limit rows, oldest start first. The
   * same SQLite LIMIT rules for 0 and negative values apply here.
   */
  @Override
  public List<FitFile> getUnprocessedLoggingFilesLimit(final long deviceId, final int limit) {
    final String _sql = "SELECT * FROM raw_fit_files WHERE device_id = ? AND processed = 0 AND is_logging_file = 1 ORDER BY start_timestamp LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    // The limit fills the second placeholder, after the device id.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread, and its cursor is closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFile _item;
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
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // Each row is converted to a FitFile the same way as in the other list queries.
        _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsProcessed;
        _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
        _item.setIsProcessed(_tmpIsProcessed);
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

  /**
   * Counts the processed non-logging rows that getProcessedNonLoggingInRange would return for the
   * same arguments. It uses the same rule that each row's span must lie fully inside the inclusive
   * bounds.
   */
  @Override
  public int countProcessedNonLoggingInRange(final long deviceId, final long startTimestamp,
      final long endTimestamp) {
    final String _sql = "SELECT COUNT(*) FROM raw_fit_files WHERE device_id = ? AND processed = 1 AND is_logging_file = 0 AND start_timestamp >= ? AND end_timestamp <= ? ORDER BY start_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTimestamp);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread and is cleaned up in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even when nothing matches, giving 0 through getInt. The else
      // branch only covers a cursor that has no rows at all.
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

  /**
   * Returns the processed non-logging rows fully inside the bounds, oldest start first. Its size
   * equals countProcessedNonLoggingInRange for the same arguments when no write happens in
   * between.
   */
  @Override
  public List<FitFile> getProcessedNonLoggingInRange(final long deviceId, final long startTimestamp,
      final long endTimestamp) {
    final String _sql = "SELECT * FROM raw_fit_files WHERE device_id = ? AND processed = 1 AND is_logging_file = 0 AND start_timestamp >= ? AND end_timestamp <= ? ORDER BY start_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTimestamp);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread, and its cursor is closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFile _item;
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
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // Each matching row is converted to a FitFile the same way as in the other list queries.
        _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsProcessed;
        _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
        _item.setIsProcessed(_tmpIsProcessed);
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

  /**
   * Same containment rule as getProcessedNonLoggingInRange, but it selects rows whose
   * is_logging_file is 1. Bounds of 100 and 200 return a row from 100 to 200 but not one from 100
   * to 201.
   */
  @Override
  public List<FitFile> getProcessedLoggingInRange(final long deviceId, final long startTimestamp,
      final long endTimestamp) {
    final String _sql = "SELECT * FROM raw_fit_files WHERE device_id = ? AND processed = 1 AND is_logging_file = 1 AND start_timestamp >= ? AND end_timestamp <= ? ORDER BY start_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTimestamp);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread, and its cursor is closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFile _item;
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
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsProcessed;
        _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
        _item.setIsProcessed(_tmpIsProcessed);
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

  /**
   * Returns every row of every device with its content loaded into memory. No ORDER BY is given,
   * so callers must not depend on the row order.
   */
  @Override
  public List<FitFile> getAll() {
    final String _sql = "SELECT * FROM raw_fit_files";
    // No arguments are bound, so the pooled query is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread, and its cursor is closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
      final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
      final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
      final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
      final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
      final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FitFile _item;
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
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // Each row is converted to a FitFile the same way as in the other list queries.
        _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpIsProcessed;
        _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
        _item.setIsProcessed(_tmpIsProcessed);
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

  /**
   * Counts the same rows that getUnprocessedLoggingFiles returns, without loading their content.
   */
  @Override
  public int countUnprocessedLoggingFiles(final long deviceId) {
    final String _sql = "SELECT COUNT(*) FROM raw_fit_files WHERE device_id = ? AND processed = 0 AND is_logging_file = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread and is cleaned up in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The single COUNT row is read from column 0. The fallback to 0 applies only if the cursor
      // comes back empty.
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

  /**
   * Reports that no type converters are needed, because every column maps to a long, an int or a
   * byte array.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Counts every row of the device whatever its flags. These are the same rows that deleteByDevice
   * removes.
   */
  @Override
  public int countByDevice(final long deviceId) {
    final String _sql = "SELECT COUNT(*) FROM raw_fit_files WHERE device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously on the calling thread and is cleaned up in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) gives one row, so the result is read from column 0, and an unknown device gives
      // 0.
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

  /**
   * The only read that returns a future. The query is built now but runs later on Room's query
   * executor, because the false flag selects the non-transaction executor.
   */
  @Override
  public ListenableFuture<List<FitFile>> getAllByDevice(final long deviceId) {
    final String _sql = "SELECT * FROM raw_fit_files WHERE device_id = ?";
    // The device id is bound at call time. Later changes to the caller's variables do not affect
    // the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    // Passed both to the query and to GuavaRoom, so that cancelling the future can also cancel the
    // running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The statement is released by GuavaRoom once the future completes.
    return GuavaRoom.createListenableFuture(__db, false, new Callable<List<FitFile>>() {
      @Override
      public List<FitFile> call() throws Exception {
        // The cursor is opened inside the task, on the executor thread, with the cancellation
        // signal attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
          final int _cursorIndexOfIsProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "processed");
          final int _cursorIndexOfLocalDateBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_begin");
          final int _cursorIndexOfLocalDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "local_date_end");
          final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
          final int _cursorIndexOfIsLoggingFile = CursorUtil.getColumnIndexOrThrow(_cursor, "is_logging_file");
          final int _cursorIndexOfIsCompressed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_compressed");
          // As in the synchronous reads, the list is sized from the row count, so an unknown
          // device yields an empty list inside the future.
          final List<FitFile> _result = new ArrayList<FitFile>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FitFile _item;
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
            final int _tmpIsEncrypted;
            _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
            // Each row is converted to a FitFile the same way as in the synchronous reads.
            _item = new FitFile(_tmpContent,_tmpDeviceId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpLocalDateBegin,_tmpLocalDateEnd,_tmpIsEncrypted);
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpIsProcessed;
            _tmpIsProcessed = _cursor.getInt(_cursorIndexOfIsProcessed);
            _item.setIsProcessed(_tmpIsProcessed);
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
          // Only the cursor is closed in this block.
          _cursor.close();
        }
      }
    }, _statement, true, _cancellationSignal);
  }
}
