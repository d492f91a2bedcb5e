/*
 * Gives each logging-database step from version 1 to 8 a Migration object that Room can register.
 * Each one fails at once with an IllegalStateException that names its start version. None of them
 * alters the schema.
 */
package com.garmin.health.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The logging database's steps below version 8, which GHLoggingDatabaseManager names. Nothing in
 * the project keeps the logging schema of those versions (no table, column or SQL older than what
 * LoggingMigration8To9 alters), so these steps cannot be written. Room creates a fresh database
 * directly at the current version and never runs them; an upgrade from one of these versions
 * fails here with its version named, rather than running a made-up schema change.
 */
internal abstract class UnknownLoggingSchemaStep(startVersion: Int) : Migration(startVersion, startVersion + 1) {
  /**
   * startVersion is the value the subclass passes in, and the end version is always one higher. So
   * Migration5To6 covers 5 to 6 and reports 5 in its message, and LoggingMigration7To8 reports 7.
   */
  override fun migrate(database: SupportSQLiteDatabase) {
    // The throw comes before any SQL runs, so this step changes nothing in the database file.
    throw IllegalStateException("The logging database schema of version $startVersion is not known, so it cannot be migrated")
  }
}

/** Logging database 1 to 2: its version 1 schema is not known, so the step fails (see above). */
internal class Migration1To2 : UnknownLoggingSchemaStep(1)

/** Logging database 2 to 3: its version 2 schema is not known, so the step fails (see above). */
internal class Migration2To3 : UnknownLoggingSchemaStep(2)

/** Logging database 3 to 4: its version 3 schema is not known, so the step fails (see above). */
internal class Migration3To4 : UnknownLoggingSchemaStep(3)

/** Logging database 4 to 5: its version 4 schema is not known, so the step fails (see above). */
internal class Migration4To5 : UnknownLoggingSchemaStep(4)

/** Logging database 5 to 6: its version 5 schema is not known, so the step fails (see above). */
internal class Migration5To6 : UnknownLoggingSchemaStep(5)

/**
 * Logging database 6 to 7: its version 6 schema is not known, so the step fails (see above).
 * Migration6To7 is the device database's step (it reads device_info_dto).
 */
internal class LoggingMigration6To7 : UnknownLoggingSchemaStep(6)

/**
 * Logging database 7 to 8: its version 7 schema is not known, so the step fails (see above).
 * Migration7To8 is the device database's step (it adds known_devices).
 */
internal class LoggingMigration7To8 : UnknownLoggingSchemaStep(7)
