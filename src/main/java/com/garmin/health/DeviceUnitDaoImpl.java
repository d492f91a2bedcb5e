/*
 * Implements DeviceUnitDao directly on Room. The insert goes through an EntityInsertionAdapter
 * inside a write transaction, and the lookup runs a one-row query. Both wrap their work in
 * GuavaRoom futures, so the caller gets a ListenableFuture instead of blocking.
 */
package com.garmin.health;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;

/**
 * DAO for the known_addresses table, written in the form of the other Room implementations.
 */
public final class DeviceUnitDaoImpl implements DeviceUnitDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<DeviceUnit> insertionAdapter;

  public DeviceUnitDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<DeviceUnit>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, fail the insert; the
        // exception surfaces through the insert future.
        return "INSERT OR ABORT INTO `known_addresses` (`mac_address`,`unit_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DeviceUnit value) {
        // A null address is bound as SQL NULL rather than throwing.
        if (value.getAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getAddress());
        }
        statement.bindLong(2, value.getUnitId());
      }
    };
  }

  @Override
  public ListenableFuture<Long> getUnitId(final String macAddress) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT unit_id FROM known_addresses WHERE mac_address = ?", 1);
    if (macAddress == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, macAddress);
    }
    // The signal is passed to both the query and the future, so cancelling the future can cancel a
    // running query. The true argument has the statement released after use.
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return GuavaRoom.createListenableFuture(database, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Only the first row is read; a stored NULL unit_id also gives null.
        final Cursor _cursor = DBUtil.query(database, _statement, false, cancellationSignal);
        try {
          // No row gives null, which callers read as "no unit id stored".
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            return _cursor.getLong(0);
          }
          return null;
        } finally {
          _cursor.close();
        }
      }
    }, _statement, true, cancellationSignal);
  }

  @Override
  public ListenableFuture<Void> insert(final DeviceUnit deviceUnit) {
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, endTransaction rolls back and the
        // future fails with that exception.
        database.beginTransaction();
        try {
          insertionAdapter.insert(deviceUnit);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
    });
  }
}
