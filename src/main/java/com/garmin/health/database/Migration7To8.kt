package com.garmin.health.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migrates the GHDeviceDatabase from version 7 to version 8. Migrating adds the
 * new known device table.
 */
internal class Migration7To8 internal constructor() : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        with(database) {
            beginTransaction()
            try {
                // IF NOT EXISTS makes a rerun harmless, and unit_id alone is the key, so each unit
                // gets at most one row.
                execSQL("CREATE TABLE IF NOT EXISTS known_devices (unit_id INTEGER NOT NULL, usb_id TEXT, json TEXT, PRIMARY KEY(unit_id))")
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }
}
