/*
 * Opens the sleep database and creates its three tables on a new file, with the same lazy,
 * synchronized DAO getters and clearAllTables routine as the other databases. createOpenHelper
 * ties a version 6 RoomOpenHelper delegate to the helper factory from the configuration. The
 * TABLES list feeds table dropping, the invalidation tracker and clearAllTables, so it must name
 * every table createAllTables makes.
 */
package com.garmin.health.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.health.MotionIntensityDao;
import com.garmin.health.NeuralNetDao;
import com.garmin.health.NeuralNetDaoImpl;
import com.garmin.health.RecordStorage;
import com.garmin.health.SleepResultDao;
import com.garmin.health.SleepResultDao2;

/**
 * Room implementation of the sleep database, in the form Room generates (version 6; GHDatabaseManager rebuilds versions 1 to 5 destructively).
 */
public final class GHDatabaseManager_SleepDatabase_Impl extends GHDatabaseManager.SleepDatabase {
  private static final String[] TABLES = {"neural_nets", "sleep_results", "motion_intensity"};

  /**
   * _getSleepEpochDao caches the neural-net DAO and _getSleepSessionDao the motion-intensity DAO,
   * as their getters show.
   */
  private volatile NeuralNetDao _getSleepEpochDao;
  private volatile SleepResultDao _getSleepResultDao;
  private volatile RecordStorage _getSleepSessionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 6 is what Room compares with the file's stored version; the two equal
    // strings after it form the identity hash Room records.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // All three tables take their key from AUTOINCREMENT, so SQLite never reuses a key, even
        // after the row with the largest key is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `neural_nets` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` BLOB, `filename` TEXT, `device_id` INTEGER NOT NULL, `timestamp_start` INTEGER NOT NULL, `timestamp_end` INTEGER NOT NULL, `is_encrypted` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_results` (`mUid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `device_id` INTEGER NOT NULL, `json` TEXT, `enhanced_result` INTEGER NOT NULL, `is_encrypted` INTEGER NOT NULL, `sleep_result_version` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `motion_intensity` (`mUid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `device_id` INTEGER NOT NULL, `json` TEXT, `is_encrypted` INTEGER NOT NULL)");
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
        // Room keeps the open connection and starts the invalidation tracker on it, so changes to
        // TABLES can be reported.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // No schema check is made: any existing tables are accepted as version 6.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e3a7c15b9d2f4e8a6c0b1d5f7a9e3c21", "e3a7c15b9d2f4e8a6c0b1d5f7a9e3c21");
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
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three DELETEs run in one transaction, so a failure empties none of the tables.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // VACUUM cannot run inside a transaction, so it only runs when no outer transaction is still
      // open after endTransaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Each getter builds its DAO on first call under the object's lock and then returns the same
   * one; getSleepResultDao's DAO is a SleepResultDao2.
   */
  @Override
  public synchronized NeuralNetDao getSleepEpochDao() {
    if (_getSleepEpochDao == null) {
      _getSleepEpochDao = new NeuralNetDaoImpl(this);
    }
    return _getSleepEpochDao;
  }

  @Override
  public synchronized SleepResultDao getSleepResultDao() {
    if (_getSleepResultDao == null) {
      _getSleepResultDao = new SleepResultDao2(this);
    }
    return _getSleepResultDao;
  }

  @Override
  public synchronized RecordStorage getSleepSessionDao() {
    if (_getSleepSessionDao == null) {
      _getSleepSessionDao = new MotionIntensityDao(this);
    }
    return _getSleepSessionDao;
  }
}
