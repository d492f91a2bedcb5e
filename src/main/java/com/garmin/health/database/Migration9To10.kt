package com.garmin.health.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migrates the GHDeviceDatabase from version 9 to version 10. Adds the supports_generic_query
 * column to the device feature support table and resets all stored software versions to 0.
 */
internal class Migration9To10 internal constructor() : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.beginTransaction()
        try {
            // SQLite requires a default when adding a NOT NULL column, and existing rows get 0.
            database.execSQL("ALTER TABLE device_feature_support ADD supports_generic_query INTEGER DEFAULT 0 NOT NULL")
            // There is no WHERE clause, so every row's software_version becomes 0.
            database.execSQL("UPDATE device_feature_support SET software_version = 0")
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
