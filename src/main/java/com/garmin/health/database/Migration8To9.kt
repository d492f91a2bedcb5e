package com.garmin.health.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migrates the GHDeviceDatabase from version 8 to version 9. Migrating adds the
 * new known addresses table.
 */
internal class Migration8To9 internal constructor() : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        with(database) {
            beginTransaction()
            try {
                // With mac_address as the key, each address maps to one unit_id, though several
                // addresses may share a unit.
                execSQL("CREATE TABLE IF NOT EXISTS known_addresses (mac_address TEXT NOT NULL, unit_id INTEGER NOT NULL, PRIMARY KEY(mac_address))")
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }
}
