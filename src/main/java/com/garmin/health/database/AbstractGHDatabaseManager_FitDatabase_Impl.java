/*
 * Builds the Room open helper for the three FIT tables, creates them on a fresh database, and
 * hands out one lazily built DAO object per accessor. RoomOpenHelper takes version 7 and the
 * identity hash passed below and drives createAllTables on a new file; onOpen then attaches the
 * live database to the invalidation tracker. TABLES is the one list that dropping, clearing and
 * change tracking all walk.
 */
package com.garmin.health.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.health.FitFileDao;
import com.garmin.health.FitFileErrorDao;
import com.garmin.health.FitFileErrorDao2;
import com.garmin.health.HrvAnalysisFileDaoImpl;
import com.garmin.health.HrvAnalysisFileRepository;
import com.garmin.health.RawFitFileDao;

/**
 * Room implementation of the FIT file database, in the form Room generates. Version 7 is the schema that the migrations in AbstractGHDatabaseManager lead to; its identity hash is the one the 5 to 6 step stores.
 */
public final class AbstractGHDatabaseManager_FitDatabase_Impl extends AbstractGHDatabaseManager.FitDatabase {
  /**
   * A new table must be added here too, or dropAllTables, clearAllTables and the invalidation
   * tracker will miss it.
   */
  private static final String[] TABLES = {"raw_fit_files", "fit_file_errors", "hrv_analysis_files"};

  /**
   * Volatile fields together with synchronized getters give one DAO instance per database, built
   * on first use.
   */
  private volatile FitFileDao _fitFileDao;
  private volatile FitFileErrorDao _syncRecordDao;
  private volatile HrvAnalysisFileRepository _syncDeviceTimeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `raw_fit_files` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` BLOB, `device_id` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `processed` INTEGER NOT NULL, `local_date_begin` INTEGER NOT NULL, `local_date_end` INTEGER NOT NULL, `is_encrypted` INTEGER NOT NULL, `is_logging_file` INTEGER NOT NULL, `is_compressed` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `fit_file_errors` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` BLOB, `device_id` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `local_date_begin` INTEGER NOT NULL, `local_date_end` INTEGER NOT NULL, `id_timestamp` INTEGER NOT NULL, `error` TEXT, `is_encrypted` INTEGER NOT NULL, `is_logging_file` INTEGER NOT NULL, `is_compressed` INTEGER NOT NULL)");
        // Unlike the other two tables, uid has no AUTOINCREMENT here, so SQLite may hand out the
        // id of a deleted top row again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `hrv_analysis_files` (`uid` INTEGER NOT NULL, `content` BLOB, `device_id` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `local_date` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        // Starts change tracking on the database just opened.
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Always reports the schema as valid, so Room does not compare the tables with an expected
        // layout on open.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7221f94b659d1c0fb77135cd5c0bfb96", "7221f94b659d1c0fb77135cd5c0bfb96");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so a failure leaves every table as it was.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: the FULL checkpoint moves the write-ahead log into the
      // main file, and VACUUM is skipped while an outer transaction is open because SQLite refuses
      // it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public synchronized FitFileDao fitFileDao() {
    if (_fitFileDao == null) {
      _fitFileDao = new RawFitFileDao(this);
    }
    return _fitFileDao;
  }

  @Override
  public synchronized FitFileErrorDao syncRecordDao() {
    if (_syncRecordDao == null) {
      _syncRecordDao = new FitFileErrorDao2(this);
    }
    return _syncRecordDao;
  }

  @Override
  public synchronized HrvAnalysisFileRepository syncDeviceTimeDao() {
    if (_syncDeviceTimeDao == null) {
      _syncDeviceTimeDao = new HrvAnalysisFileDaoImpl(this);
    }
    return _syncDeviceTimeDao;
  }
}
