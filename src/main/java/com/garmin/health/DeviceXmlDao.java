/*
 * Implements the device_xml DAO on a Room database. Each row holds a unit id and a nullable blob
 * of device XML bytes. Every operation returns a Guava ListenableFuture built by GuavaRoom around
 * a Callable. Reads go through a Cursor that is always closed, and writes run inside explicit
 * begin/end transactions. The insert adapter, the update adapter and the delete statement are
 * built once in the constructor and reused on every call.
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

public final class DeviceXmlDao implements DeviceXmlDto.Dao {
    /**
     * The database that all adapters, statements and futures in this DAO are bound to.
     */
    private final RoomDatabase __db;

    /**
     * Reused by saveDeviceXml; a row with the same key is replaced instead of causing a conflict
     * error.
     */
    private final EntityInsertionAdapter<DeviceXmlDto> __insertionAdapterOfDeviceXmlDto;

    /**
     * Reused by update; it rewrites the row whose unit_id equals the DTO's own unit id.
     */
    private final EntityDeletionOrUpdateAdapter<DeviceXmlDto> __updateAdapterOfDeviceXmlDto;

    /**
     * A single prepared delete shared across calls; it must be acquired and released around each
     * use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceXmlByUnitId;

    public DeviceXmlDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceXmlDto = new EntityInsertionAdapter<DeviceXmlDto>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `device_xml` (`unit_id`,`xml_bytes`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceXmlDto value) {
                stmt.bindLong(1, value.getUnitId());
                // A null byte array is stored as SQL NULL rather than an empty blob, and reads map
                // NULL back to null.
                if (value.getDeviceXmlBytes() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindBlob(2, value.getDeviceXmlBytes());
                }
            }
        };
        this.__updateAdapterOfDeviceXmlDto = new EntityDeletionOrUpdateAdapter<DeviceXmlDto>(__db) {
            @Override
            public String createQuery() {
                // When no row has the given unit_id the statement changes nothing. A failing
                // constraint aborts the statement.
                return "UPDATE OR ABORT `device_xml` SET `unit_id` = ?,`xml_bytes` = ? WHERE `unit_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceXmlDto value) {
                stmt.bindLong(1, value.getUnitId());
                if (value.getDeviceXmlBytes() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindBlob(2, value.getDeviceXmlBytes());
                }
                // The third placeholder is the WHERE key, so the unit id is bound both as the new
                // value and as the match.
                stmt.bindLong(3, value.getUnitId());
            }
        };
        this.__preparedStmtOfDeleteDeviceXmlByUnitId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM device_xml WHERE unit_id = ?";
                return _query;
            }
        };
    }

    @Override
    public ListenableFuture<List<DeviceXmlDto>> getAll() {
        final String _sql = "SELECT * FROM device_xml";
        // No placeholders, so zero bind arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Lets GuavaRoom cancel the running query if the returned future is cancelled.
        final CancellationSignal __cancellationSignal = DBUtil.createCancellationSignal();
        // The true argument after the statement has it released once the query completes.
        return GuavaRoom.createListenableFuture(__db, false, new Callable<List<DeviceXmlDto>>() {
            @Override
            public List<DeviceXmlDto> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, __cancellationSignal);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    final int _cursorIndexOfXmlBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "xml_bytes");
                    // Sizes the list to the row count so it does not grow while filling; an empty
                    // table yields an empty list.
                    final List<DeviceXmlDto> _result = new ArrayList<DeviceXmlDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpUnitId;
                        _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
                        final byte[] _tmpXmlBytes;
                        if (_cursor.isNull(_cursorIndexOfXmlBytes)) {
                            _tmpXmlBytes = null;
                        } else {
                            _tmpXmlBytes = _cursor.getBlob(_cursorIndexOfXmlBytes);
                        }
                        final DeviceXmlDto _item;
                        _item = new DeviceXmlDto(_tmpUnitId,_tmpXmlBytes);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup throws.
                    _cursor.close();
                }
            }
        }, _statement, true, __cancellationSignal);
    }

    @Override
    public ListenableFuture<Void> saveDeviceXml(final DeviceXmlDto dto) {
        return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The transaction commits only if setTransactionSuccessful is reached; an
                // exception in insert rolls it back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfDeviceXmlDto.insert(dto);
                    __db.setTransactionSuccessful();
                } finally {
                    __db.endTransaction();
                }
                return null;
            }
        });
    }

    @Override
    public ListenableFuture<Void> update(final DeviceXmlDto dto) {
        return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfDeviceXmlDto.handle(dto);
                    __db.setTransactionSuccessful();
                } finally {
                    __db.endTransaction();
                }
                return null;
            }
        });
    }

    @Override
    public ListenableFuture<Void> deleteByUnitId(final long unitId) {
        return GuavaRoom.createListenableFuture(__db, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The unit id is bound before the transaction opens; any row with that unit id is
                // deleted, and a missing one deletes nothing.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceXmlByUnitId.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, unitId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                } finally {
                    __db.endTransaction();
                    // Released in finally so the shared statement is available to the next call
                    // even if the delete throws.
                    __preparedStmtOfDeleteDeviceXmlByUnitId.release(_stmt);
                }
                return null;
            }
        });
    }

    @Override
    public ListenableFuture<DeviceXmlDto> loadDeviceXml(final long deviceUnitID) {
        final String _sql = "SELECT * FROM device_xml WHERE unit_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, deviceUnitID);
        final CancellationSignal __cancellationSignal = DBUtil.createCancellationSignal();
        return GuavaRoom.createListenableFuture(__db, false, new Callable<DeviceXmlDto>() {
            @Override
            public DeviceXmlDto call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, __cancellationSignal);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    final int _cursorIndexOfXmlBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "xml_bytes");
                    final DeviceXmlDto _result;
                    // Only the first matching row is read; when none exists the future completes
                    // with null instead of failing.
                    if(_cursor.moveToFirst()) {
                        final long _tmpUnitId;
                        _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
                        final byte[] _tmpXmlBytes;
                        if (_cursor.isNull(_cursorIndexOfXmlBytes)) {
                            _tmpXmlBytes = null;
                        } else {
                            _tmpXmlBytes = _cursor.getBlob(_cursorIndexOfXmlBytes);
                        }
                        _result = new DeviceXmlDto(_tmpUnitId,_tmpXmlBytes);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }, _statement, true, __cancellationSignal);
    }

    /**
     * Reports no type converters or other dependencies for this DAO.
     */
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }
}
