/*
 * Stores device records in the device_info table of a Room database and hands back every read and
 * write as a Guava ListenableFuture. The constructor builds four reusable writers: an
 * insert-or-replace adapter, an update adapter, a delete statement and a dirty-flag statement. The
 * write methods use them inside explicit transactions. Each read binds its arguments on the
 * calling thread and then runs the query inside the future. Every full-row read turns each row
 * into a DeviceInfoDto with the same thirteen-column mapping. Deletion and findByUnitId key rows
 * by unit id alone; updates, dirty-flag access and getByKey match on unit id plus MAC address.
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

/**
 * Every method returns a future at once and does the database work only when GuavaRoom runs the
 * callable. Callers must take results and failures from the future, not from the method's return.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceInfoDaoImpl implements ItemStore {
    // Shared by all adapters, statements and queries below; the write methods begin and end their
    // transactions on it.
    private final RoomDatabase database;

    // Binds a DeviceInfoDto into the thirteen placeholders of an INSERT OR REPLACE. A record that
    // collides with an existing row on a key or unique constraint replaces that row instead of
    // failing.
    private final EntityInsertionAdapter<DeviceInfoDto> insertionAdapter;

    // Used by update. It binds all thirteen columns as new values, then binds the record's own
    // unit id and MAC address as the WHERE match, so the matched row is rewritten with that same
    // key pair.
    private final EntityDeletionOrUpdateAdapter<DeviceInfoDto> deletionOrUpdateAdapter;

    // Compiled lazily and reused through acquire and release; deletes by unit id alone.
    private final SharedSQLiteStatement deleteStatement;

    // Compiled lazily and reused; changes only the logging dirty column of rows that match both
    // MAC address and unit id.
    private final SharedSQLiteStatement updateDirtyStatement;

    // Only builds the adapters and statements; no SQL is compiled or run until a method first
    // acquires one.
    public DeviceInfoDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Anonymous adapter whose query text and bind indexes must stay in step; a column added to
        // one side alone would shift every later value.
        this.insertionAdapter = new EntityInsertionAdapter<DeviceInfoDto>(__db) {
            @Override
            public String createQuery() {
                // Column order fixes the bind indexes: 1 is unit_id, 4 is device_name filled from
                // the label, 8 is android_version filled from the minimum Android version code,
                // and 13 is the dirty flag.
                return "INSERT OR REPLACE INTO `device_info` (`unit_id`,`mac_address`,`product_number`,`device_name`,`firmware_version`,`json_string`,`last_connected`,`android_version`,`categories`,`ltk`,`ediv`,`rand`,`logging_setting_dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceInfoDto value) {
                // Primitive fields are bound directly. Each reference field is checked first, so
                // an absent label, JSON string, category string or blob is stored as NULL.
                statement.bindLong(1, value.getUnitId());
                if (value.getMacAddress() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getMacAddress());
                }
                statement.bindLong(3, value.getProductNumber());
                if (value.getDeviceLabel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDeviceLabel());
                }
                statement.bindLong(5, value.getFirmwareVersion());
                if (value.getJsonString() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getJsonString());
                }
                statement.bindLong(7, value.getLastConnectedTimestamp());
                statement.bindLong(8, value.getMinAndroidVersionCode());
                if (value.getCategories() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getCategories());
                }
                // The three byte-array fields go in as blobs at indexes 10 to 12; a null array
                // becomes NULL in its column.
                if (value.getLtk() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindBlob(10, value.getLtk());
                }
                if (value.getEdiv() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindBlob(11, value.getEdiv());
                }
                if (value.getRand() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindBlob(12, value.getRand());
                }
                // The dirty flag is an int stored through bindLong, widened without loss.
                statement.bindLong(13, value.getLoggingSettingsDirty());
            }
        };
        // Room's update adapter runs this statement once per record passed to handle.
        this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<DeviceInfoDto>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT means a constraint violation cancels this statement and throws, which
                // fails the future returned by update.
                return "UPDATE OR ABORT `device_info` SET `unit_id` = ?,`mac_address` = ?,`product_number` = ?,`device_name` = ?,`firmware_version` = ?,`json_string` = ?,`last_connected` = ?,`android_version` = ?,`categories` = ?,`ltk` = ?,`ediv` = ?,`rand` = ?,`logging_setting_dirty` = ? WHERE `unit_id` = ? AND `mac_address` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceInfoDto value) {
                statement.bindLong(1, value.getUnitId());
                if (value.getMacAddress() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getMacAddress());
                }
                statement.bindLong(3, value.getProductNumber());
                if (value.getDeviceLabel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDeviceLabel());
                }
                statement.bindLong(5, value.getFirmwareVersion());
                if (value.getJsonString() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getJsonString());
                }
                statement.bindLong(7, value.getLastConnectedTimestamp());
                statement.bindLong(8, value.getMinAndroidVersionCode());
                if (value.getCategories() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getCategories());
                }
                if (value.getLtk() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindBlob(10, value.getLtk());
                }
                if (value.getEdiv() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindBlob(11, value.getEdiv());
                }
                if (value.getRand() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindBlob(12, value.getRand());
                }
                statement.bindLong(13, value.getLoggingSettingsDirty());
                // Indexes 14 and 15 fill the WHERE clause from the same record, so the row is
                // found by the record's current unit id and MAC address. A null address binds
                // NULL, and since NULL never equals anything in SQL, no row is updated.
                statement.bindLong(14, value.getUnitId());
                if (value.getMacAddress() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getMacAddress());
                }
            }
        };
        // Lazily compiled; deleteById acquires it, binds the unit id, and must release it
        // afterward.
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with this unit id, whatever its MAC address.
                final String _query = "DELETE FROM device_info WHERE unit_id = ?";
                return _query;
            }
        };
        // Lazily compiled; used only by updateDirtyFlag.
        this.updateDirtyStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder order is value, MAC address, unit id, which differs from
                // updateDirtyFlag's parameter order; the binds there follow this SQL, not the
                // parameters.
                final String _query = "UPDATE device_info SET logging_setting_dirty=? WHERE mac_address = ? AND unit_id = ?";
                return _query;
            }
        };
    }

    // Lists the Room type converters this DAO needs. There are none, because every column maps to
    // a long, int, String or byte array.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Reads the whole table into a list. An empty table yields an empty list, never null, and rows
    // come in whatever order SQLite yields since there is no ORDER BY.
    @Override
    public ListenableFuture<List<DeviceInfoDto>> getAll() {
        final String _sql = "SELECT * FROM device_info";
        // The pooled query takes zero arguments. The true flag passed with it below makes
        // GuavaRoom release it once the future completes, so it must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Cancelling the returned future signals this object so a query already running can stop.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs this read outside a transaction; the callable runs later on Room's
        // executor, not on the calling thread.
        return GuavaRoom.createListenableFuture(database, false, new Callable<List<DeviceInfoDto>>() {
            @Override
            public List<DeviceInfoDto> call() throws Exception {
                // The false argument asks DBUtil not to copy the cursor into memory first. The
                // cursor reads straight from SQLite and must be closed in the finally block.
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    // Column positions are resolved by name once, before the loop. A missing
                    // column throws here rather than letting a wrong value be read.
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
                    final int _cursorIndexOfProductNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "product_number");
                    final int _cursorIndexOfDeviceLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
                    final int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware_version");
                    final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json_string");
                    final int _cursorIndexOfLastConnectedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected");
                    final int _cursorIndexOfMinAndroidVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
                    final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
                    final int _cursorIndexOfLtk = CursorUtil.getColumnIndexOrThrow(_cursor, "ltk");
                    final int _cursorIndexOfEdiv = CursorUtil.getColumnIndexOrThrow(_cursor, "ediv");
                    final int _cursorIndexOfRand = CursorUtil.getColumnIndexOrThrow(_cursor, "rand");
                    final int _cursorIndexOfLoggingSettingsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "logging_setting_dirty");
                    // Presized to the row count, so adding rows does not grow the list.
                    final List<DeviceInfoDto> _result = new ArrayList<DeviceInfoDto>(_cursor.getCount());
                    // moveToNext starts before the first row, so the loop visits each row once and
                    // an empty cursor skips it entirely.
                    while (_cursor.moveToNext()) {
                        final DeviceInfoDto _item;
                        final long _tmpUnitId;
                        _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
                        final String _tmpMacAddress;
                        // Nullable text and blob columns are tested with isNull so a stored NULL
                        // comes back as null. The primitive columns have no such check.
                        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                            _tmpMacAddress = null;
                        } else {
                            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        }
                        final int _tmpProductNumber;
                        _tmpProductNumber = _cursor.getInt(_cursorIndexOfProductNumber);
                        final String _tmpDeviceLabel;
                        if (_cursor.isNull(_cursorIndexOfDeviceLabel)) {
                            _tmpDeviceLabel = null;
                        } else {
                            _tmpDeviceLabel = _cursor.getString(_cursorIndexOfDeviceLabel);
                        }
                        final int _tmpFirmwareVersion;
                        _tmpFirmwareVersion = _cursor.getInt(_cursorIndexOfFirmwareVersion);
                        final String _tmpJsonString;
                        if (_cursor.isNull(_cursorIndexOfJsonString)) {
                            _tmpJsonString = null;
                        } else {
                            _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
                        }
                        final long _tmpLastConnectedTimestamp;
                        _tmpLastConnectedTimestamp = _cursor.getLong(_cursorIndexOfLastConnectedTimestamp);
                        final int _tmpMinAndroidVersionCode;
                        _tmpMinAndroidVersionCode = _cursor.getInt(_cursorIndexOfMinAndroidVersionCode);
                        final String _tmpCategories;
                        if (_cursor.isNull(_cursorIndexOfCategories)) {
                            _tmpCategories = null;
                        } else {
                            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
                        }
                        final byte[] _tmpLtk;
                        if (_cursor.isNull(_cursorIndexOfLtk)) {
                            _tmpLtk = null;
                        } else {
                            _tmpLtk = _cursor.getBlob(_cursorIndexOfLtk);
                        }
                        final byte[] _tmpEdiv;
                        if (_cursor.isNull(_cursorIndexOfEdiv)) {
                            _tmpEdiv = null;
                        } else {
                            _tmpEdiv = _cursor.getBlob(_cursorIndexOfEdiv);
                        }
                        final byte[] _tmpRand;
                        if (_cursor.isNull(_cursorIndexOfRand)) {
                            _tmpRand = null;
                        } else {
                            _tmpRand = _cursor.getBlob(_cursorIndexOfRand);
                        }
                        final int _tmpLoggingSettingsDirty;
                        _tmpLoggingSettingsDirty = _cursor.getInt(_cursorIndexOfLoggingSettingsDirty);
                        // Constructor arguments follow the same thirteen-column order as the
                        // insert binding; reordering one side alone would swap field values
                        // between columns.
                        _item = new DeviceInfoDto(_tmpUnitId,_tmpMacAddress,_tmpProductNumber,_tmpDeviceLabel,_tmpFirmwareVersion,_tmpJsonString,_tmpLastConnectedTimestamp,_tmpMinAndroidVersionCode,_tmpCategories,_tmpLtk,_tmpEdiv,_tmpRand,_tmpLoggingSettingsDirty);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or read
                    // throws; the exception still fails the future.
                    _cursor.close();
                }
            }
        }, _statement, true, _cancellationSignal);
    }

    // Writes one record and completes with null. With OR REPLACE, inserting a record whose key
    // already exists overwrites the stored row instead of failing.
    @Override
    public ListenableFuture<Void> insert(final DeviceInfoDto deviceInfo) {
        // The true flag marks this callable as a write that needs a transaction; the explicit
        // begin and end below commit the insert only if it finishes without throwing.
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped, endTransaction rolls
                // the work back, and the exception fails the returned future.
                database.beginTransaction();
                try {
                    insertionAdapter.insert(deviceInfo);
                    // Must come after the write and before endTransaction, otherwise
                    // endTransaction rolls the insert back.
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    // Rewrites the stored row whose unit id and MAC address equal the record's. It completes with
    // null whether or not a row matched, because the row count from handle is dropped.
    @Override
    public ListenableFuture<Void> update(final DeviceInfoDto deviceInfo) {
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    // handle binds the record and runs the UPDATE OR ABORT once inside the
                    // transaction opened above.
                    deletionOrUpdateAdapter.handle(deviceInfo);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    // Deletes by unit id, for example removing both rows (7, "A") and (7, "B") for unit id 7. An
    // unknown id changes nothing and still completes normally.
    @Override
    public ListenableFuture<Void> deleteById(final long unitId) {
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The shared statement is acquired per call, and the unit id is bound before the
                // transaction starts. The statement must be released in the finally block so later
                // calls can reuse it.
                final SupportSQLiteStatement _stmt = deleteStatement.acquire();
                _stmt.bindLong(1, unitId);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                    // Released only after endTransaction, so the statement stays held until the
                    // transaction is closed, whether it committed or rolled back.
                    deleteStatement.release(_stmt);
                }
            }
        });
    }

    // Several rows may share a unit id with different MAC addresses. Only the first row the cursor
    // yields is returned; with rows (7, "A") and (7, "B"), either may come back, since there is no
    // ORDER BY.
    @Override
    public ListenableFuture<DeviceInfoDto> findByUnitId(final long deviceUnitId) {
        final String _sql = "SELECT * FROM device_info WHERE unit_id = ?";
        // Acquired and bound on the caller's thread, so the unit id is fixed when the method is
        // called, not when the future runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, deviceUnitId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return GuavaRoom.createListenableFuture(database, false, new Callable<DeviceInfoDto>() {
            @Override
            public DeviceInfoDto call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
                    final int _cursorIndexOfProductNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "product_number");
                    final int _cursorIndexOfDeviceLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
                    final int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware_version");
                    final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json_string");
                    final int _cursorIndexOfLastConnectedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected");
                    final int _cursorIndexOfMinAndroidVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
                    final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
                    final int _cursorIndexOfLtk = CursorUtil.getColumnIndexOrThrow(_cursor, "ltk");
                    final int _cursorIndexOfEdiv = CursorUtil.getColumnIndexOrThrow(_cursor, "ediv");
                    final int _cursorIndexOfRand = CursorUtil.getColumnIndexOrThrow(_cursor, "rand");
                    final int _cursorIndexOfLoggingSettingsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "logging_setting_dirty");
                    final DeviceInfoDto _result;
                    // moveToFirst reads at most one row; extra matches are ignored.
                    if(_cursor.moveToFirst()) {
                        final long _tmpUnitId;
                        _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
                        final String _tmpMacAddress;
                        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                            _tmpMacAddress = null;
                        } else {
                            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        }
                        final int _tmpProductNumber;
                        _tmpProductNumber = _cursor.getInt(_cursorIndexOfProductNumber);
                        final String _tmpDeviceLabel;
                        if (_cursor.isNull(_cursorIndexOfDeviceLabel)) {
                            _tmpDeviceLabel = null;
                        } else {
                            _tmpDeviceLabel = _cursor.getString(_cursorIndexOfDeviceLabel);
                        }
                        final int _tmpFirmwareVersion;
                        _tmpFirmwareVersion = _cursor.getInt(_cursorIndexOfFirmwareVersion);
                        final String _tmpJsonString;
                        if (_cursor.isNull(_cursorIndexOfJsonString)) {
                            _tmpJsonString = null;
                        } else {
                            _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
                        }
                        final long _tmpLastConnectedTimestamp;
                        _tmpLastConnectedTimestamp = _cursor.getLong(_cursorIndexOfLastConnectedTimestamp);
                        final int _tmpMinAndroidVersionCode;
                        _tmpMinAndroidVersionCode = _cursor.getInt(_cursorIndexOfMinAndroidVersionCode);
                        final String _tmpCategories;
                        if (_cursor.isNull(_cursorIndexOfCategories)) {
                            _tmpCategories = null;
                        } else {
                            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
                        }
                        final byte[] _tmpLtk;
                        if (_cursor.isNull(_cursorIndexOfLtk)) {
                            _tmpLtk = null;
                        } else {
                            _tmpLtk = _cursor.getBlob(_cursorIndexOfLtk);
                        }
                        final byte[] _tmpEdiv;
                        if (_cursor.isNull(_cursorIndexOfEdiv)) {
                            _tmpEdiv = null;
                        } else {
                            _tmpEdiv = _cursor.getBlob(_cursorIndexOfEdiv);
                        }
                        final byte[] _tmpRand;
                        if (_cursor.isNull(_cursorIndexOfRand)) {
                            _tmpRand = null;
                        } else {
                            _tmpRand = _cursor.getBlob(_cursorIndexOfRand);
                        }
                        final int _tmpLoggingSettingsDirty;
                        _tmpLoggingSettingsDirty = _cursor.getInt(_cursorIndexOfLoggingSettingsDirty);
                        _result = new DeviceInfoDto(_tmpUnitId,_tmpMacAddress,_tmpProductNumber,_tmpDeviceLabel,_tmpFirmwareVersion,_tmpJsonString,_tmpLastConnectedTimestamp,_tmpMinAndroidVersionCode,_tmpCategories,_tmpLtk,_tmpEdiv,_tmpRand,_tmpLoggingSettingsDirty);
                    } else {
                        // No matching row makes the future complete with null rather than fail, so
                        // callers must check for null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }, _statement, true, _cancellationSignal);
    }

    // Sets the dirty flag for one unit id and address pair. For example, updateDirtyFlag(7, "A",
    // 1) binds 1, "A", 7 and sets logging_setting_dirty to 1 where mac_address is "A" and unit_id
    // is 7.
    @Override
    public ListenableFuture<Void> updateDirtyFlag(final long unitId, final String address,
            final int value) {
        return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final SupportSQLiteStatement _stmt = updateDirtyStatement.acquire();
                int _argIndex = 1;
                // Index 1 takes the new flag value, widened from int to long.
                _stmt.bindLong(_argIndex, value);
                _argIndex = 2;
                // A null address binds NULL. Because mac_address = NULL is never true in SQL, no
                // row changes.
                if (address == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, address);
                }
                _argIndex = 3;
                _stmt.bindLong(_argIndex, unitId);
                database.beginTransaction();
                try {
                    // Matching zero rows is not an error; the future completes with null either
                    // way.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                    // Released after endTransaction so the next call can acquire the same compiled
                    // statement.
                    updateDirtyStatement.release(_stmt);
                }
            }
        });
    }

    // Returns every row stored under this MAC address, whatever its unit id; no match gives an
    // empty list, never null.
    @Override
    public ListenableFuture<List<DeviceInfoDto>> findByMacAddress(final String macAddress) {
        final String _sql = "SELECT * FROM device_info WHERE mac_address = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null address binds NULL, which matches no row, so the list comes back empty.
        if (macAddress == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, macAddress);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return GuavaRoom.createListenableFuture(database, false, new Callable<List<DeviceInfoDto>>() {
            @Override
            public List<DeviceInfoDto> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
                    final int _cursorIndexOfProductNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "product_number");
                    final int _cursorIndexOfDeviceLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
                    final int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware_version");
                    final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json_string");
                    final int _cursorIndexOfLastConnectedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected");
                    final int _cursorIndexOfMinAndroidVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
                    final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
                    final int _cursorIndexOfLtk = CursorUtil.getColumnIndexOrThrow(_cursor, "ltk");
                    final int _cursorIndexOfEdiv = CursorUtil.getColumnIndexOrThrow(_cursor, "ediv");
                    final int _cursorIndexOfRand = CursorUtil.getColumnIndexOrThrow(_cursor, "rand");
                    final int _cursorIndexOfLoggingSettingsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "logging_setting_dirty");
                    // Sized from getCount, which runs the query to count the matches before the
                    // loop reads them.
                    final List<DeviceInfoDto> _result = new ArrayList<DeviceInfoDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DeviceInfoDto _item;
                        final long _tmpUnitId;
                        _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
                        final String _tmpMacAddress;
                        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                            _tmpMacAddress = null;
                        } else {
                            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        }
                        final int _tmpProductNumber;
                        _tmpProductNumber = _cursor.getInt(_cursorIndexOfProductNumber);
                        final String _tmpDeviceLabel;
                        if (_cursor.isNull(_cursorIndexOfDeviceLabel)) {
                            _tmpDeviceLabel = null;
                        } else {
                            _tmpDeviceLabel = _cursor.getString(_cursorIndexOfDeviceLabel);
                        }
                        final int _tmpFirmwareVersion;
                        _tmpFirmwareVersion = _cursor.getInt(_cursorIndexOfFirmwareVersion);
                        final String _tmpJsonString;
                        if (_cursor.isNull(_cursorIndexOfJsonString)) {
                            _tmpJsonString = null;
                        } else {
                            _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
                        }
                        final long _tmpLastConnectedTimestamp;
                        _tmpLastConnectedTimestamp = _cursor.getLong(_cursorIndexOfLastConnectedTimestamp);
                        final int _tmpMinAndroidVersionCode;
                        _tmpMinAndroidVersionCode = _cursor.getInt(_cursorIndexOfMinAndroidVersionCode);
                        final String _tmpCategories;
                        if (_cursor.isNull(_cursorIndexOfCategories)) {
                            _tmpCategories = null;
                        } else {
                            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
                        }
                        final byte[] _tmpLtk;
                        if (_cursor.isNull(_cursorIndexOfLtk)) {
                            _tmpLtk = null;
                        } else {
                            _tmpLtk = _cursor.getBlob(_cursorIndexOfLtk);
                        }
                        final byte[] _tmpEdiv;
                        if (_cursor.isNull(_cursorIndexOfEdiv)) {
                            _tmpEdiv = null;
                        } else {
                            _tmpEdiv = _cursor.getBlob(_cursorIndexOfEdiv);
                        }
                        final byte[] _tmpRand;
                        if (_cursor.isNull(_cursorIndexOfRand)) {
                            _tmpRand = null;
                        } else {
                            _tmpRand = _cursor.getBlob(_cursorIndexOfRand);
                        }
                        final int _tmpLoggingSettingsDirty;
                        _tmpLoggingSettingsDirty = _cursor.getInt(_cursorIndexOfLoggingSettingsDirty);
                        _item = new DeviceInfoDto(_tmpUnitId,_tmpMacAddress,_tmpProductNumber,_tmpDeviceLabel,_tmpFirmwareVersion,_tmpJsonString,_tmpLastConnectedTimestamp,_tmpMinAndroidVersionCode,_tmpCategories,_tmpLtk,_tmpEdiv,_tmpRand,_tmpLoggingSettingsDirty);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }, _statement, true, _cancellationSignal);
    }

    // Reads only the dirty flag for one unit id and address pair. For example, a stored row (7,
    // "A") with flag 1 makes getDirtyFlag(7, "A") complete with 1.
    @Override
    public ListenableFuture<Integer> getDirtyFlag(final long unitId, final String address) {
        // LIMIT 1 stops after the first match, so duplicate pairs still give a single value.
        final String _sql = "SELECT logging_setting_dirty FROM device_info WHERE mac_address = ? AND unit_id = ? LIMIT 1";
        // Two arguments: address at index 1 and unit id at index 2, matching the placeholder order
        // in the SQL, not the method's parameter order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (address == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, address);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, unitId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return GuavaRoom.createListenableFuture(database, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    final Integer _result;
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // Column 0 is the only selected column. A missing row and a stored NULL
                        // both give null, so the result cannot tell them apart; any other value is
                        // boxed from getInt.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }, _statement, true, _cancellationSignal);
    }

    // Looks up by both MAC address and unit id. The first matching row is mapped with the same
    // thirteen-column reading as the other queries, and no match or a null address gives null.
    @Override
    public ListenableFuture<DeviceInfoDto> getByKey(final long unitId, final String address) {
        final String _sql = "SELECT * FROM device_info WHERE mac_address = ? AND unit_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (address == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, address);
        }
        _argIndex = 2;
        // Unit id goes to index 2 because mac_address comes first in the WHERE clause.
        _statement.bindLong(_argIndex, unitId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return GuavaRoom.createListenableFuture(database, false, new Callable<DeviceInfoDto>() {
            @Override
            public DeviceInfoDto call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
                    final int _cursorIndexOfProductNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "product_number");
                    final int _cursorIndexOfDeviceLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
                    final int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware_version");
                    final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json_string");
                    final int _cursorIndexOfLastConnectedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected");
                    final int _cursorIndexOfMinAndroidVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
                    final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
                    final int _cursorIndexOfLtk = CursorUtil.getColumnIndexOrThrow(_cursor, "ltk");
                    final int _cursorIndexOfEdiv = CursorUtil.getColumnIndexOrThrow(_cursor, "ediv");
                    final int _cursorIndexOfRand = CursorUtil.getColumnIndexOrThrow(_cursor, "rand");
                    final int _cursorIndexOfLoggingSettingsDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "logging_setting_dirty");
                    final DeviceInfoDto _result;
                    // As in findByUnitId, only the first row is read even if the pair occurs more
                    // than once.
                    if(_cursor.moveToFirst()) {
                        final long _tmpUnitId;
                        _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
                        final String _tmpMacAddress;
                        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                            _tmpMacAddress = null;
                        } else {
                            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        }
                        final int _tmpProductNumber;
                        _tmpProductNumber = _cursor.getInt(_cursorIndexOfProductNumber);
                        final String _tmpDeviceLabel;
                        if (_cursor.isNull(_cursorIndexOfDeviceLabel)) {
                            _tmpDeviceLabel = null;
                        } else {
                            _tmpDeviceLabel = _cursor.getString(_cursorIndexOfDeviceLabel);
                        }
                        final int _tmpFirmwareVersion;
                        _tmpFirmwareVersion = _cursor.getInt(_cursorIndexOfFirmwareVersion);
                        final String _tmpJsonString;
                        if (_cursor.isNull(_cursorIndexOfJsonString)) {
                            _tmpJsonString = null;
                        } else {
                            _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
                        }
                        final long _tmpLastConnectedTimestamp;
                        _tmpLastConnectedTimestamp = _cursor.getLong(_cursorIndexOfLastConnectedTimestamp);
                        final int _tmpMinAndroidVersionCode;
                        _tmpMinAndroidVersionCode = _cursor.getInt(_cursorIndexOfMinAndroidVersionCode);
                        final String _tmpCategories;
                        if (_cursor.isNull(_cursorIndexOfCategories)) {
                            _tmpCategories = null;
                        } else {
                            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
                        }
                        final byte[] _tmpLtk;
                        if (_cursor.isNull(_cursorIndexOfLtk)) {
                            _tmpLtk = null;
                        } else {
                            _tmpLtk = _cursor.getBlob(_cursorIndexOfLtk);
                        }
                        final byte[] _tmpEdiv;
                        if (_cursor.isNull(_cursorIndexOfEdiv)) {
                            _tmpEdiv = null;
                        } else {
                            _tmpEdiv = _cursor.getBlob(_cursorIndexOfEdiv);
                        }
                        final byte[] _tmpRand;
                        if (_cursor.isNull(_cursorIndexOfRand)) {
                            _tmpRand = null;
                        } else {
                            _tmpRand = _cursor.getBlob(_cursorIndexOfRand);
                        }
                        final int _tmpLoggingSettingsDirty;
                        _tmpLoggingSettingsDirty = _cursor.getInt(_cursorIndexOfLoggingSettingsDirty);
                        _result = new DeviceInfoDto(_tmpUnitId,_tmpMacAddress,_tmpProductNumber,_tmpDeviceLabel,_tmpFirmwareVersion,_tmpJsonString,_tmpLastConnectedTimestamp,_tmpMinAndroidVersionCode,_tmpCategories,_tmpLtk,_tmpEdiv,_tmpRand,_tmpLoggingSettingsDirty);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The statement itself is not released here; GuavaRoom releases it when the
                    // future completes, because of the true flag below.
                    _cursor.close();
                }
            }
        }, _statement, true, _cancellationSignal);
    }
}
