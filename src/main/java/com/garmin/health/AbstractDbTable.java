/*
 * Base class for SQLite-backed tables. A subclass supplies readRow to turn a cursor row into a T,
 * and the helpers here build equality WHERE clauses from parallel column and value arrays, query
 * the one writable database opened at construction, and map each row through readRow. The
 * single-column helpers wrap their arguments into one-element arrays and delegate to the array
 * versions. upsert relies on findId to choose between insert and update.
 */
package com.garmin.health;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Verify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractDbTable<T> {
    private static final String TAG = "ij";
    private static final Logger2 LOG = Logger2.getLogger(AbstractDbTable.class);
    private final DatabaseHelper dbHelper;
    private final SQLiteDatabase db;

    /**
     * Called with the cursor already on a row; it must read that row without moving the cursor,
     * because findAll steps the cursor itself and checks isLast after each call.
     */
    protected abstract T readRow(final Cursor cursor);

    /**
     * getWritableDatabase opens or creates the database right here, so the table is usable as soon
     * as it is constructed.
     */
    public AbstractDbTable(final Context context) {
        this.dbHelper = new DatabaseHelper(context.getApplicationContext());
        this.db = this.dbHelper.getWritableDatabase();
    }

    /**
     * Null for both arrays leaves the WHERE clause null, so every row of the table is returned.
     */
    protected List<T> getAll(final String tableName) {
        return findAll(null, null, tableName);
    }

    /**
     * Drops the three named tables and then runs the helper's onCreate on the same database; their
     * rows are lost.
     */
    public void recreateTables() {
        db.execSQL("drop table if exists devices");
        db.execSQL("drop table if exists device_queue");
        db.execSQL("drop table if exists notifications");
        dbHelper.onCreate(db);
    }

    /**
     * Returns the matching row with the lowest _id, or null when nothing matches or the query
     * throws (logged). Values pair with columns by position: columns {"a","b"} give "a=? AND b=?".
     */
    protected T findFirst(final String[] values, final String[] columns, final String tableName) {
        Cursor cursor = null;
        T t = null;
        try {
            String whereClause = null;
            String[] preparedArgs = null;

            if (columns != null && columns.length > 0) {
                whereClause = columns[0] + "=?";
                for (int i = 1; i < columns.length; ++i) {
                    whereClause += " AND " + columns[i] + "=?";
                }
                preparedArgs = values;
            }

            // LIMIT 1 travels inside the orderBy argument, so only one row is fetched.
            cursor = db.query(tableName, null, whereClause, preparedArgs, null, null, "_id ASC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                t = this.readRow(cursor);
            }
        }
        catch (SQLException sqlException) {
            LOG.errorFormatted(TAG, ".retrieveFirst(" + tableName + ")", sqlException);
        }
        finally {
            this.closeCursor(cursor);
        }

        return t;
    }

    /**
     * Returns null, not an empty list, when either argument is null.
     */
    protected List<T> findAllByColumn(final String value, final String column, final String tableName) {
        List<T> aryItems = null;
        if (column != null && value != null) {
            aryItems = findAll(new String[]{value}, new String[]{column}, tableName);
        }
        return aryItems;
    }

    protected T findFirstByColumn(final String value, final String column, final String tableName) {
        T t = null;
        if (value != null && column != null) {
            t = findFirst(new String[]{value}, new String[]{column}, tableName);
        }
        return t;
    }


    protected boolean deleteByColumn(final String value, final String column, final String tableName) {
        return deleteWhere(column + "=?", new String[]{value}, tableName);
    }

    /**
     * Reports only whether delete ran without throwing, so it is true even when no row matched.
     */
    private boolean deleteWhere(String where, String[] preparedArgs, final String tableName) {
        boolean ok = false;

        try {
            db.delete(tableName, where, preparedArgs);
            ok = true;
        }
        catch (Exception ex) {
            LOG.errorWithThrowableFormatted(TAG, null, new Object[]{ex});
        }

        return ok;
    }

    protected List<T> findAll(final String[] values, final String[] columns, final String tableName) {

        // Proceeds only when both arrays are null or both are non-null with equal length; any
        // other pairing returns an empty list without querying.
        if (!(columns == null && values == null) && !(columns != null && values != null && columns.length == values.length)) {
            return Collections.emptyList();
        }


        // Collections.emptyList() is immutable, so callers must not add to a result that came back
        // empty.
        List<T> aryItems = Collections.emptyList();
        Cursor cursor = null;
        String whereClause = null;
        String[] preparedArgs = null;

        if (columns != null && columns.length > 0) {
            whereClause = columns[0] + "=?";
            for (int i = 1; i < columns.length; ++i) {
                whereClause += " AND " + columns[i] + "=?";
            }
            preparedArgs = values;
        }

        try {
            cursor = db.query(tableName, null, whereClause, preparedArgs, null, null, null);

            // The list is presized with getCount; if an SQLException follows, rows already read
            // are still returned.
            if (cursor != null && cursor.moveToFirst()) {
                aryItems = new ArrayList<>(cursor.getCount());
                aryItems.add(this.readRow(cursor));
                while (!cursor.isLast()) {
                    cursor.moveToNext();
                    aryItems.add(this.readRow(cursor));
                }
            }
        }
        catch (SQLException sqlException) {
            LOG.errorFormatted(TAG, ".retrieveByColumn()", sqlException);
        }
        finally {
            this.closeCursor(cursor);
        }
        return aryItems;
    }

    protected boolean upsertByColumn(final ContentValues contentValues, final String identifierValue, final String identifierColumn, final String tableName) {
        return upsert(contentValues, new String[]{identifierValue}, new String[]{identifierColumn}, tableName);
    }

    /**
     * Throws VerifyException when the identifier arrays don't pair up. Example: no row with the
     * identifier gives rowId -1 and an insert; a match with _id 7 updates WHERE _id=7. False means
     * insert returned -1 or the update touched no rows.
     */
    protected boolean upsert(final ContentValues contentValues, final String[] identifierValues, final String[] identifierColumns, final String tableName) {
        Verify.verify(columnsMatch(identifierValues, identifierColumns));
        long rowId = this.findId(identifierValues, identifierColumns, tableName);

        boolean ok = false;
        if (rowId == -1) {
            // Do Insert.
            long insertId = this.db.insert(tableName, null, contentValues);
            if (insertId != -1) {
                ok = true;
            }
        }
        else {
            // Do Update.
            String[] whereArgs = {String.valueOf(rowId)};
            int rowCount = this.db.update(tableName, contentValues, "_id=?", whereArgs);
            if (rowCount > 0) {
                ok = true;
            }
        }

        return ok;
    }

    protected long insert(final ContentValues contentValues, final String tableName) {
        return this.db.insert(tableName, null, contentValues);
    }

    /**
     * -1 means either no match or a null argument.
     */
    protected long findIdByColumn(final String value, final String column, final String tableName) throws SQLException {
        long rowId = -1;
        if (value != null && column != null) {
            rowId = findId(new String[]{value}, new String[]{column}, tableName);
        }

        return rowId;
    }

    /**
     * Returns column 0 of the first match, which upsert uses as _id, so _id must be the table's
     * first column. Null or empty column arrays give no WHERE clause, matching any row.
     */
    protected long findId(final String[] columnValues, final String[] columnNames, final String tableName) throws SQLException {
        Verify.verify(columnsMatch(columnValues, columnNames));

        long recordId = -1;
        String whereClause = buildWhere(columnNames);

        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, whereClause, columnValues, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                recordId = cursor.getLong(0);
            }

        }
        catch (SQLException ex) {
            LOG.errorFormatted(TAG, ".recordExists(" + tableName + ")", ex);
            // Rethrown after logging, unlike the find methods, so upsert never inserts after a
            // failed lookup.
            throw ex;
        }
        finally {
            this.closeCursor(cursor);
        }

        return recordId;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private boolean columnsMatch(String[] identifierValues, String[] identifierColumns) {
        return identifierColumns == null && identifierValues == null || identifierColumns != null && identifierValues != null && identifierColumns.length == identifierValues.length;
    }

    private String buildWhere(String[] columnNames) {
        String whereClause = null;
        if (columnNames != null && columnNames.length > 0) {
            whereClause = columnNames[0] + "=?";
            for (int i = 1; i < columnNames.length; ++i) {
                whereClause += " AND " + columnNames[i] + "=?";
            }
        }
        return whereClause;
    }

    protected boolean deleteLessOrEqualByColumn(final String value, final String column, final String tableName) {
        return deleteWhere(column + "<=?", new String[]{value}, tableName);
    }

    /**
     * The database field is final, so the table object cannot be reopened after this.
     */
    public void close() {
        this.db.close();
        this.dbHelper.close();
    }
}
