/*
 * Implements RecordDao over the device_settings table, whose rows hold a unit id, a settings JSON
 * string and a MAC address. It uses Room adapters and a shared statement that are built once in
 * the constructor. Every operation returns a Guava ListenableFuture from GuavaRoom, so the work
 * runs off the caller's thread. Writes run inside a database transaction, while reads open a
 * cursor tied to a CancellationSignal. unit_id is the key throughout: update matches on it, and
 * delete and getById filter by it.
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

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceSettingsDao implements RecordDao {
  private final RoomDatabase __db;

  // Uses INSERT OR ABORT, so a row that breaks a table constraint makes the insert throw and the
  // future fail, instead of replacing the existing row.
  private final EntityInsertionAdapter<DeviceSettingsEntity> __insertionAdapterOfDeviceSettingsEntity;

  private final EntityDeletionOrUpdateAdapter<DeviceSettingsEntity> __updateAdapterOfDeviceSettingsEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public DeviceSettingsDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceSettingsEntity = new EntityInsertionAdapter<DeviceSettingsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `device_settings` (`unit_id`,`json_string`,`mac_address`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DeviceSettingsEntity entity) {
        // Indexes are 1-based and follow the column order in the INSERT: unit id, JSON, MAC.
        // Nullable strings need an explicit bindNull because bindString rejects null.
        statement.bindLong(1, entity.getUnitId());
        if (entity.getSettingsJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSettingsJson());
        }
        if (entity.getMacAddress() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMacAddress());
        }
      }
    };
    this.__updateAdapterOfDeviceSettingsEntity = new EntityDeletionOrUpdateAdapter<DeviceSettingsEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `device_settings` SET `unit_id` = ?,`json_string` = ?,`mac_address` = ? WHERE `unit_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DeviceSettingsEntity entity) {
        // The unit id is bound twice. Position 1 sets the column and position 4 is the WHERE key,
        // so the row changed is the one already holding this unit id, and update cannot move a row
        // to a new id.
        statement.bindLong(1, entity.getUnitId());
        if (entity.getSettingsJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSettingsJson());
        }
        if (entity.getMacAddress() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMacAddress());
        }
        statement.bindLong(4, entity.getUnitId());
      }
    };
    // Compiles the DELETE once and hands out the same statement; acquire and release must be
    // paired, as deleteById does in its finally block.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM device_settings WHERE unit_id = ?";
        return _query;
      }
    };
  }

  @Override
  public ListenableFuture<Void> insert(final DeviceSettingsEntity entity) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // endTransaction rolls back unless setTransactionSuccessful ran first, so an exception
        // from the adapter leaves the table unchanged and fails the future.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceSettingsEntity.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Void> update(final DeviceSettingsEntity entity) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, and that count is discarded, so updating a
          // unit id that has no row completes normally and inserts nothing.
          __updateAdapterOfDeviceSettingsEntity.handle(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public ListenableFuture<Void> deleteById(final long deviceUnitId) {
    return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired and bound before the transaction begins and released in
        // finally, so the shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, deviceUnitId);
        __db.beginTransaction();
        try {
          // A unit id with no row affects zero rows, and the future still completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  @Override
  public ListenableFuture<DeviceSettingsEntity> getById(final long deviceUnitId) {
    final String _sql = "SELECT * FROM device_settings WHERE unit_id = ?";
    // Takes a query object with one argument slot from Room's pool; the true passed after
    // _statement lets GuavaRoom release it once the future finishes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceUnitId);
    // The signal is handed to GuavaRoom together with the future, so cancelling the future can
    // abort the running cursor query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return GuavaRoom.createListenableFuture(__db, false, new Callable<DeviceSettingsEntity>() {
      @Override
      public DeviceSettingsEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws.
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
          final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json_string");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final DeviceSettingsEntity _result;
          // Only the first row is read; when no row matches, the future completes with null rather
          // than failing.
          if (_cursor.moveToFirst()) {
            final long _tmpUnitId;
            _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
            final String _tmpJsonString;
            if (_cursor.isNull(_cursorIndexOfJsonString)) {
              _tmpJsonString = null;
            } else {
              _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
            }
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            _result = new DeviceSettingsEntity(_tmpUnitId,_tmpJsonString,_tmpMacAddress);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or read throws.
          _cursor.close();
        }
      }
    }, _statement, true, _cancellationSignal);
  }

  @Override
  public ListenableFuture<List<DeviceSettingsEntity>> getAll() {
    final String _sql = "SELECT * FROM device_settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return GuavaRoom.createListenableFuture(__db, false, new Callable<List<DeviceSettingsEntity>>() {
      @Override
      public List<DeviceSettingsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
          final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json_string");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          // Capacity comes from the row count; with no rows the loop never runs and an empty list,
          // not null, is returned.
          final List<DeviceSettingsEntity> _result = new ArrayList<DeviceSettingsEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DeviceSettingsEntity _item;
            final long _tmpUnitId;
            _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
            final String _tmpJsonString;
            if (_cursor.isNull(_cursorIndexOfJsonString)) {
              _tmpJsonString = null;
            } else {
              _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
            }
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            _item = new DeviceSettingsEntity(_tmpUnitId,_tmpJsonString,_tmpMacAddress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, _cancellationSignal);
  }

  // Reports no entity classes; the list is empty.
  public static List<Class<?>> getEntityClasses() {
    return Collections.emptyList();
  }
}
