/*
 * Implements NeuralNetDao on Room for the neural_nets table. Each row holds a uid, an optional
 * content blob and filename, a device id, start and end timestamps, and an encryption flag.
 * Inserts and updates go through Room adapters that bind an entity's seven columns; deletes go
 * through reusable shared statements. Each write runs in its own transaction, so a failure leaves
 * the table unchanged. Every write except insertAll returns a Guava future run on Room's
 * transaction executor. loadByProfile queries on the calling thread, while loadInRange queries
 * inside a cancellable future.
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

import com.garmin.health.database.dtos.NeuralNet;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class NeuralNetDaoImpl implements NeuralNetDao {
  private final RoomDatabase database;

  /**
   * Shared by insert and insertAll. Room compiles its INSERT once and reuses it.
   */
  private final EntityInsertionAdapter<NeuralNet> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<NeuralNet> updateAdapter;

  /**
   * Each SharedSQLiteStatement hands out one compiled statement for reuse. It must be given back
   * with release after use.
   */
  private final SharedSQLiteStatement deleteByDeviceStatement;

  private final SharedSQLiteStatement deleteByDeviceAndRangeStatement;

  public NeuralNetDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<NeuralNet>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, NeuralNet value) {
        // Binding order follows the column list in createQuery: uid, content, filename, device_id,
        // timestamp_start, timestamp_end, is_encrypted.
        statement.bindLong(1, value.getUid());
        if (value.getContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindBlob(2, value.getContent());
        }
        if (value.getFilename() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFilename());
        }
        statement.bindLong(4, value.getDeviceId());
        statement.bindLong(5, value.getTimestampStart());
        statement.bindLong(6, value.getTimestampEnd());
        statement.bindLong(7, value.getIsEncrypted());
      }

      @Override
      public String createQuery() {
        // nullif binds NULL in place of a zero uid, so SQLite chooses the key when uid is an
        // integer primary key. OR ABORT makes a conflict, such as a duplicate uid, throw and undo
        // this statement.
        return "INSERT OR ABORT INTO `neural_nets` (`uid`,`content`,`filename`,`device_id`,`timestamp_start`,`timestamp_end`,`is_encrypted`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<NeuralNet>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, NeuralNet value) {
        statement.bindLong(1, value.getUid());
        if (value.getContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindBlob(2, value.getContent());
        }
        if (value.getFilename() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getFilename());
        }
        statement.bindLong(4, value.getDeviceId());
        statement.bindLong(5, value.getTimestampStart());
        statement.bindLong(6, value.getTimestampEnd());
        statement.bindLong(7, value.getIsEncrypted());
        // The eighth argument fills the WHERE clause, so the row updated is the one with the
        // entity's current uid.
        statement.bindLong(8, value.getUid());
      }

      @Override
      public String createQuery() {
        // Rows are matched by uid alone; every column is set from the passed entity.
        return "UPDATE OR ABORT `neural_nets` SET `uid` = ?,`content` = ?,`filename` = ?,`device_id` = ?,`timestamp_start` = ?,`timestamp_end` = ?,`is_encrypted` = ? WHERE `uid` = ?";
      }
    };
    this.deleteByDeviceStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row for the device, not a single row by uid.
        final String _query = "DELETE FROM neural_nets WHERE device_id = ?";
        return _query;
      }
    };
    this.deleteByDeviceAndRangeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The argument order is fixed by the bindings in deleteInRange. A row matches when its
        // start or its end lies strictly between two of the bound timestamps.
        final String _query = "DELETE FROM neural_nets WHERE device_id = ? AND ((? > timestamp_start AND ? < timestamp_start) OR (? < timestamp_end AND ? > timestamp_end))";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<NeuralNet> neuralNets) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All rows go in one transaction. If any insert aborts, the exception skips
      // setTransactionSuccessful, and endTransaction rolls back every row of the list.
      insertionAdapter.insert(neuralNets);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public ListenableFuture<Void> update(final NeuralNet neuralNet) {
    // The true flag runs the callable on Room's transaction executor. The future completes with
    // null once the update commits, or fails with the callable's exception.
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // If no row has the entity's uid, handle changes nothing and raises no error.
          updateAdapter.handle(neuralNet);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public List<NeuralNet> loadByProfile(final long deviceId) {
    final String _sql = "SELECT * FROM neural_nets WHERE device_id = ? ORDER BY timestamp_start DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    database.assertNotSuspendingTransaction();
    // Runs on the calling thread with no cancellation signal, so it blocks until every row is
    // read.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Looking columns up by name keeps the mapping correct whatever order SELECT * returns them
      // in. A missing column throws.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
      final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_end");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      // Sized to the row count. No matching rows gives an empty list, not null.
      final List<NeuralNet> _result = new ArrayList<NeuralNet>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NeuralNet _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final byte[] _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getBlob(_cursorIndexOfContent);
        }
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final long _tmpTimestampStart;
        _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
        final long _tmpTimestampEnd;
        _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _item = new NeuralNet(_tmpUid,_tmpContent,_tmpFilename,_tmpDeviceId,_tmpTimestampStart,_tmpTimestampEnd,_tmpIsEncrypted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This synchronous path releases the pooled query itself; loadInRange leaves that to its
      // future.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ListenableFuture<Void> insert(final NeuralNet neuralNet) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(neuralNet);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public ListenableFuture<Void> deleteById(final long deviceId) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction and released in finally, so it is
        // returned to the pool even if the delete throws.
        final SupportSQLiteStatement _stmt = deleteByDeviceStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deviceId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
          deleteByDeviceStatement.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public ListenableFuture<Void> deleteInRange(final long deviceId, final long unixEnd,
      final long unixStart) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByDeviceAndRangeStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deviceId);
        _argIndex = 2;
        // The bindings are 2 unixStart, 3 unixEnd, 4 unixEnd, 5 unixStart. A row is deleted when
        // unixStart > timestamp_start > unixEnd, or when unixStart > timestamp_end > unixEnd. With
        // unixEnd 100 and unixStart 200, a row starting at 150 is deleted. With unixEnd 200 and
        // unixStart 100, no row matches.
        _stmt.bindLong(_argIndex, unixStart);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, unixEnd);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, unixEnd);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, unixStart);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
          deleteByDeviceAndRangeStatement.release(_stmt);
        }
        return null;
      }
    });
  }

  /**
   * No type converters are needed, because every column maps to a long, int, String or byte array.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public ListenableFuture<List<NeuralNet>> loadInRange(final long deviceId, final long unixStart,
      final long unixEnd) {
    // Results are sorted oldest first by start time.
    final String _sql = "SELECT * FROM neural_nets WHERE device_id = ? AND ((? > timestamp_start AND ? < timestamp_start) OR (? < timestamp_end AND ? > timestamp_end)) ORDER BY timestamp_start ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    // The bindings are 2 unixEnd, 3 unixStart, 4 unixStart, 5 unixEnd, giving unixStart <
    // timestamp_start < unixEnd or unixStart < timestamp_end < unixEnd. With a window of 100 to
    // 200, a row from 150 to 300 matches. A row from 50 to 250, which covers the whole window,
    // does not. A row starting exactly at 100 matches only if its end falls inside the window.
    _statement.bindLong(_argIndex, unixEnd);
    _argIndex = 3;
    _statement.bindLong(_argIndex, unixStart);
    _argIndex = 4;
    _statement.bindLong(_argIndex, unixStart);
    _argIndex = 5;
    _statement.bindLong(_argIndex, unixEnd);
    // Cancelling the returned future triggers this signal, which stops the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read outside a transaction. The trailing true makes GuavaRoom release the
    // pooled query when the future finishes, which is why the finally below only closes the
    // cursor.
    return GuavaRoom.createListenableFuture(database, false, new Callable<List<NeuralNet>>() {
      @Override
      public List<NeuralNet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
          final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_start");
          final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_end");
          final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
          final List<NeuralNet> _result = new ArrayList<NeuralNet>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NeuralNet _item;
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final byte[] _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getBlob(_cursorIndexOfContent);
            }
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            final long _tmpDeviceId;
            _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
            final long _tmpTimestampStart;
            _tmpTimestampStart = _cursor.getLong(_cursorIndexOfTimestampStart);
            final long _tmpTimestampEnd;
            _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
            final int _tmpIsEncrypted;
            _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
            _item = new NeuralNet(_tmpUid,_tmpContent,_tmpFilename,_tmpDeviceId,_tmpTimestampStart,_tmpTimestampEnd,_tmpIsEncrypted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, _cancellationSignal);
  }
}
