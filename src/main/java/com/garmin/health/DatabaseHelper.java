/*
 * Creates the three tables in one SQLite file on first open. When the version number rises, it
 * drops all three and creates them again, so an upgrade erases every stored device, queue entry
 * and notification.
 */
package com.garmin.health;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the shared database that the AbstractDbTable tables (devices, device_queue,
 * notifications) live in. An upgrade drops the tables and creates them again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "health_tables.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade the next time an existing file is
     * opened.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(DevicesColumns.CREATE_TABLE_SQL);
        db.execSQL(DeviceQueueContract.CREATE_TABLE_SQL);
        db.execSQL(NotificationsContract.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // The drops run before onCreate so that its CREATE statements do not meet tables that
        // already exist.
        db.execSQL(DevicesColumns.DROP_TABLE_SQL);
        db.execSQL(DeviceQueueContract.DROP_TABLE_SQL);
        db.execSQL(NotificationsContract.DROP_TABLE_SQL);
        onCreate(db);
    }
}
