/*
 * Keeps a per-package enabled flag in the application_info table through Room. Inserts go through
 * an INSERT OR REPLACE adapter inside a transaction, lookups and counts use pooled RoomSQLiteQuery
 * objects, and deletes use one shared prepared statement that is acquired, bound and released on
 * each call. Every method first asserts it is not inside a suspending transaction. The enabled
 * flag is stored as 1 or 0 and read back as true for any non-zero value.
 */
package com.garmin.health;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class ApplicationInfoDao implements ApplicationInfoStore {

    private final RoomDatabase db;
    private final EntityInsertionAdapter<BlockAppEvent> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ApplicationInfoDao(RoomDatabase db) {
        this.db = db;
        // Binds packageName to the first placeholder, as NULL when absent, and enabled to the
        // second; with OR REPLACE, a row that conflicts on a unique constraint is replaced instead
        // of failing the insert.
        insertionAdapter = new EntityInsertionAdapter<BlockAppEvent>(db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, BlockAppEvent value) {
                String packageName = value.packageName;
                if (packageName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, packageName);
                }
                stmt.bindLong(2, (long) (value.enabled ? 1 : 0));
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `application_info` (`packageName`,`enabled`) VALUES (?,?)";
            }
        };
        deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM application_info where packageName = ?";
            }
        };
    }

    @Override
    public void insert(final BlockAppEvent app) {
        db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back.
        db.beginTransaction();
        try {
            insertionAdapter.insert(app);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public BlockAppEvent getApplicationInfo(final String packageName) {
        // The query object comes from a shared pool and is released in finally. A null packageName
        // binds NULL, and since "= NULL" matches nothing in SQL, the lookup then returns null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM application_info WHERE packageName = ?", 1);
        if (packageName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageName);
        }
        db.assertNotSuspendingTransaction();
        BlockAppEvent result = null;
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
            int enabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
            // Only the first matching row is read; when there is no row the method returns null.
            if (cursor.moveToFirst()) {
                String name = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
                boolean enabled = cursor.getInt(enabledIndex) != 0;
                result = new BlockAppEvent(name, enabled);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public void insertAll(final List<BlockAppEvent> applications) {
        db.assertNotSuspendingTransaction();
        // The whole list is written in one transaction, so a failure partway through leaves none
        // of its rows committed.
        db.beginTransaction();
        try {
            insertionAdapter.insert(applications);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final String packageName) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteStatement.acquire();
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The statement goes back to the shared holder only after the transaction ends, so the
            // next delete can reuse it.
            deleteStatement.release(statement);
        }
    }

    @Override
    public int count() {
        // COUNT(packageName) counts only rows whose packageName is not NULL; an empty table yields
        // 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(packageName) FROM application_info", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns an empty list: this DAO declares no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
