/*
 * Upgrades the logging database from version 8 to 9 by rewriting every stored heart-rate status
 * into the ordinals of the current HeartRateStatus enum and by adding a non-null
 * fractional-millisecond column to the accelerometer log.
 */
package com.garmin.health.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.garmin.health.customlog.LoggedHeartRateData.HeartRateStatus

internal class LoggingMigration8To9 : Migration(8, 9) {

  override fun migrate(database: SupportSQLiteDatabase) {

    // The status rewrite and the new column are applied together or not at all.
    database.beginTransaction()

    // A NULL status compares as neither 0 nor 1, so it falls to ELSE and becomes LOCKED. The
    // stored values are enum ordinals, so reordering HeartRateStatus would change what existing
    // rows mean.
    try {
      // Legacy status values 0 and 1 become SEARCHING, all others become LOCKED
      database.execSQL(
        "UPDATE heart_rate_log " + "SET status_value = " + "CASE" + " WHEN status_value == 0" + " THEN " + HeartRateStatus.SEARCHING.ordinal + " WHEN status_value == 1" + "  THEN " + HeartRateStatus.SEARCHING.ordinal + " ELSE " +
        HeartRateStatus.LOCKED.ordinal + " END"
      )

      // SQLite needs a non-null default to add a NOT NULL column, so existing rows get 0.
      database.execSQL("ALTER TABLE accelerometer_log ADD micro_fractional REAL DEFAULT 0 NOT NULL")
      database.setTransactionSuccessful()
    } finally {
      database.endTransaction()
    }
  }
}
