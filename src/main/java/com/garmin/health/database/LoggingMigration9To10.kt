package com.garmin.health.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class LoggingMigration9To10 : Migration(9, 10) {

  override fun migrate(database: SupportSQLiteDatabase) {
    // The column is added inside a transaction, so a failure leaves version 9 unchanged.
    database.beginTransaction()

    try {
      // Existing rows get NULL for deadband because of the DEFAULT NULL clause.
      database.execSQL(
        "ALTER TABLE zero_crossing_log ADD deadband INTEGER DEFAULT NULL"
      )

      // Without this call, endTransaction rolls the new column back.
      database.setTransactionSuccessful()
    } finally {
      database.endTransaction()
    }
  }
}
