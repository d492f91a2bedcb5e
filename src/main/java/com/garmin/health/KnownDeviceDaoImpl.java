/*
 * Room-backed access to the known_devices table, whose rows hold a unit id, an optional USB id and
 * a JSON string. Writes go through a reusable insertion adapter or a shared UPDATE statement, each
 * inside an explicit transaction. Reads bind one argument into a pooled RoomSQLiteQuery and turn
 * the first matching row into a KnownDeviceDto. Every method returns a ListenableFuture from
 * GuavaRoom, so the SQL runs off the calling thread, and callers see results or failures through
 * the future.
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class KnownDeviceDaoImpl implements KnownDeviceDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<KnownDeviceDto> insertionAdapter;
  /**
   * One compiled UPDATE that is acquired, bound and released on each call rather than prepared
   * anew each time.
   */
  private final SharedSQLiteStatement updateUsbIdStatement;

  public KnownDeviceDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<KnownDeviceDto>(database) {
      @Override
      public String createQuery() {
        // On a constraint conflict the stored row is replaced instead of the insert failing, so a
        // device that conflicts with an existing row overwrites its usb_id and json.
        return "INSERT OR REPLACE INTO `known_devices` (`unit_id`,`usb_id`,`json`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, KnownDeviceDto value) {
        // Placeholders are 1-based and follow the column order in the query; null strings are
        // bound with bindNull because bindString rejects null.
        statement.bindLong(1, value.getUnitId());
        if (value.getUsbId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUsbId());
        }
        if (value.getJsonString() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getJsonString());
        }
      }
    };
    this.updateUsbIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE known_devices SET usb_id = ? WHERE unit_id = ?";
        return _query;
      }
    };
  }

  @Override
  public ListenableFuture<Void> insert(final KnownDeviceDto device) {
    // The true flag runs the callable on Room's transaction executor, and the explicit begin/end
    // pair commits the insert only if it completes without throwing.
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(device);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public ListenableFuture<KnownDeviceDto> getByUnitId(final long deviceUnitId) {
    final String _sql = "SELECT * FROM known_devices WHERE unit_id = ?";
    // The statement comes from Room's pool with one argument slot; the true passed with it below
    // returns it to the pool once the query has run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceUnitId);
    // The signal is handed to the future as well, so cancelling the future can abort the running
    // query.
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return GuavaRoom.createListenableFuture(database, false, new Callable<KnownDeviceDto>() {
      @Override
      public KnownDeviceDto call() throws Exception {
        // The cursor is closed in finally, even when a column lookup throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, cancellationSignal);
        try {
          // Columns are resolved by name, so a missing column throws instead of reading the wrong
          // field.
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
          final int _cursorIndexOfUsbId = CursorUtil.getColumnIndexOrThrow(_cursor, "usb_id");
          final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final KnownDeviceDto _result;
          // Only the first row is read; further matches are ignored, and no match yields a null
          // value in the future rather than an exception.
          if (_cursor.moveToFirst()) {
            final long _tmpUnitId;
            _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
            final String _tmpUsbId;
            if (_cursor.isNull(_cursorIndexOfUsbId)) {
              _tmpUsbId = null;
            } else {
              _tmpUsbId = _cursor.getString(_cursorIndexOfUsbId);
            }
            final String _tmpJsonString;
            if (_cursor.isNull(_cursorIndexOfJsonString)) {
              _tmpJsonString = null;
            } else {
              _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
            }
            _result = new KnownDeviceDto(_tmpUnitId,_tmpUsbId,_tmpJsonString);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, cancellationSignal);
  }

  @Override
  public ListenableFuture<Void> updateUsbId(final long unitId, final String usbId) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = updateUsbIdStatement.acquire();
        // Slots are rebound on each use: usb id at 1 and unit id at 2, matching SET and then WHERE
        // in the query.
        int _argIndex = 1;
        if (usbId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, usbId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, unitId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
          // Releasing in finally hands the statement back even if the update throws; a unit id
          // with no row updates nothing, and nothing is reported.
          updateUsbIdStatement.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public ListenableFuture<KnownDeviceDto> getByUsbId(final String usbId) {
    final String _sql = "SELECT * FROM known_devices WHERE usb_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null usbId binds NULL, and because usb_id = NULL is never true in SQL, a null lookup
    // resolves to null even when rows have a NULL usb_id.
    if (usbId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, usbId);
    }
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return GuavaRoom.createListenableFuture(database, false, new Callable<KnownDeviceDto>() {
      @Override
      public KnownDeviceDto call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, cancellationSignal);
        try {
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
          final int _cursorIndexOfUsbId = CursorUtil.getColumnIndexOrThrow(_cursor, "usb_id");
          final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final KnownDeviceDto _result;
          if (_cursor.moveToFirst()) {
            final long _tmpUnitId;
            _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
            final String _tmpUsbId;
            if (_cursor.isNull(_cursorIndexOfUsbId)) {
              _tmpUsbId = null;
            } else {
              _tmpUsbId = _cursor.getString(_cursorIndexOfUsbId);
            }
            final String _tmpJsonString;
            if (_cursor.isNull(_cursorIndexOfJsonString)) {
              _tmpJsonString = null;
            } else {
              _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
            }
            _result = new KnownDeviceDto(_tmpUnitId,_tmpUsbId,_tmpJsonString);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, cancellationSignal);
  }

  /**
   * Reports that this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
