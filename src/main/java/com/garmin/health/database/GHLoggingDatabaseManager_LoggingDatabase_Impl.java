/*
 * Opens the logging database and creates its twelve tables on a new file: per-device sensor logs
 * keyed by address and timestamp, plus stored_entries keyed by entry key and provider.
 * createOpenHelper gives a version 10 RoomOpenHelper delegate to the helper factory from the
 * configuration. The TABLES list drives table dropping, the invalidation tracker and
 * clearAllTables. Each of the twelve DAO getters builds its DAO once under the object's lock and
 * caches it in a volatile field whose name does not always follow the getter's.
 */
package com.garmin.health.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.health.AccelerometerLogDaoImpl;
import com.garmin.health.BbiDao;
import com.garmin.health.BbiDaoImpl;
import com.garmin.health.EcgLogDaoImpl;
import com.garmin.health.GyroscopeDao;
import com.garmin.health.GyroscopeDaoImpl;
import com.garmin.health.HeartRateLogDao;
import com.garmin.health.HeartRateLogDaoImpl;
import com.garmin.health.PpgLogDaoImpl;
import com.garmin.health.PulseOxLogDao;
import com.garmin.health.PulseOxLogDaoImpl;
import com.garmin.health.RawAccelerometerLogDao;
import com.garmin.health.RawEcgDao;
import com.garmin.health.RawPpgStore;
import com.garmin.health.RespirationLogDaoImpl;
import com.garmin.health.RespirationLogSource;
import com.garmin.health.StepLogDao;
import com.garmin.health.StepLogDao_Impl;
import com.garmin.health.StoredEntryDaoImpl;
import com.garmin.health.StoredEntryRepository;
import com.garmin.health.StressLogDaoImpl;
import com.garmin.health.StressLogStore;
import com.garmin.health.ZeroCrossingLogDao;
import com.garmin.health.ZeroCrossingLogRepository;

/**
 * Room implementation of the logging database, in the form Room generates. Version 10 is the schema that LoggingMigration8To9 and LoggingMigration9To10 lead to (the steps below 8 are not known).
 */
public final class GHLoggingDatabaseManager_LoggingDatabase_Impl extends GHLoggingDatabaseManager.LoggingDatabase {
  /**
   * Every table createAllTables makes must appear here, or dropAllTables and clearAllTables skip
   * it and the tracker never reports changes to it.
   */
  private static final String[] TABLES = {"accelerometer_log", "heart_rate_log", "bbi_log", "ppg_log", "pulse_ox_log", "ecg_log", "respiration_log", "step_log", "stress_log", "zero_crossing_log", "stored_entries", "gyroscope_log"};

  /**
   * _activityDao caches the ECG log DAO that rawEcgLogDao returns.
   */
  private volatile RawEcgDao _activityDao;
  private volatile RawAccelerometerLogDao _accelerometerDao;
  private volatile HeartRateLogDao _heartRateDao;
  private volatile BbiDao _bbiDao;
  /**
   * _speedDao caches the PPG log DAO of rawPpgLogDao, and _spo2Dao the pulse-ox one.
   */
  private volatile RawPpgStore _speedDao;
  private volatile PulseOxLogDao _spo2Dao;
  private volatile RespirationLogSource _respirationDao;
  private volatile StepLogDao _stepsDao;
  private volatile StressLogStore _stressDao;
  /**
   * _otherDao caches zeroCrossingLogDao's DAO and _eventDao the StoredEntryDaoImpl of eventDao.
   */
  private volatile ZeroCrossingLogRepository _otherDao;
  private volatile StoredEntryRepository _eventDao;
  private volatile GyroscopeDao _gyroscopeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares version 10 with the file's stored version and runs the registered migrations
    // on an older file; the repeated string after the delegate is the identity hash Room records.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Rows are keyed by address and unix_timestamp_ms, so two samples for the same address and
        // millisecond cannot coexist; micro_fractional defaults to 0 when an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `accelerometer_log` (`mac_address` TEXT NOT NULL, `unix_timestamp_ms` INTEGER NOT NULL, `micro_fractional` REAL NOT NULL DEFAULT 0, `interval_value` INTEGER NOT NULL, `accel_array_json` TEXT, PRIMARY KEY(`mac_address`, `unix_timestamp_ms`))");
        // heart_rate_log, pulse_ox_log, respiration_log, step_log, stress_log and
        // zero_crossing_log key on unix_timestamp, while the raw-sample tables key on
        // unix_timestamp_ms.
        db.execSQL("CREATE TABLE IF NOT EXISTS `heart_rate_log` (`mac_address` TEXT NOT NULL, `unix_timestamp` INTEGER NOT NULL, `heart_rate` INTEGER NOT NULL, `status_value` INTEGER NOT NULL, PRIMARY KEY(`mac_address`, `unix_timestamp`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `bbi_log` (`mac_address` TEXT NOT NULL, `unix_timestamp_ms` INTEGER NOT NULL, `bbi` INTEGER NOT NULL, PRIMARY KEY(`mac_address`, `unix_timestamp_ms`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ppg_log` (`mac_address` TEXT NOT NULL, `unix_timestamp_ms` INTEGER NOT NULL, `interval_value` INTEGER NOT NULL, `ppg_array_json` TEXT, PRIMARY KEY(`mac_address`, `unix_timestamp_ms`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `pulse_ox_log` (`mac_address` TEXT NOT NULL, `unix_timestamp` INTEGER NOT NULL, `pulse_ox` INTEGER NOT NULL, PRIMARY KEY(`mac_address`, `unix_timestamp`))");
        // ecg_log alone stores interval_value as REAL and adds fractional_ms and sample_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ecg_log` (`mac_address` TEXT NOT NULL, `unix_timestamp_ms` INTEGER NOT NULL, `interval_value` REAL NOT NULL, `fractional_ms` REAL NOT NULL, `sample_id` INTEGER NOT NULL, `ecg_array_json` TEXT, PRIMARY KEY(`mac_address`, `unix_timestamp_ms`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `respiration_log` (`mac_address` TEXT NOT NULL, `unix_timestamp` INTEGER NOT NULL, `respiration_value` REAL NOT NULL, PRIMARY KEY(`mac_address`, `unix_timestamp`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `step_log` (`mac_address` TEXT NOT NULL, `unix_timestamp` INTEGER NOT NULL, `step_count` INTEGER NOT NULL, `total_steps` INTEGER NOT NULL, `duration_sec` INTEGER NOT NULL, PRIMARY KEY(`mac_address`, `unix_timestamp`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `stress_log` (`mac_address` TEXT NOT NULL, `unix_timestamp` INTEGER NOT NULL, `stress_score` INTEGER NOT NULL, PRIMARY KEY(`mac_address`, `unix_timestamp`))");
        // deadband is the only nullable numeric column and defaults to NULL, so rows written
        // without it read back null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `zero_crossing_log` (`mac_address` TEXT NOT NULL, `unix_timestamp` INTEGER NOT NULL, `time_elapsed` INTEGER NOT NULL, `energy_total` INTEGER NOT NULL, `zero_crossing_count` INTEGER NOT NULL, `deadband` INTEGER DEFAULT NULL, PRIMARY KEY(`mac_address`, `unix_timestamp`))");
        // stored_entries has no address or timestamp; an entry is unique per entry_key and
        // provider pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `stored_entries` (`entry_key` TEXT NOT NULL, `provider` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`entry_key`, `provider`))");
        // gyroscope_log has the same shape as ppg_log.
        db.execSQL("CREATE TABLE IF NOT EXISTS `gyroscope_log` (`mac_address` TEXT NOT NULL, `unix_timestamp_ms` INTEGER NOT NULL, `interval_value` INTEGER NOT NULL, `gyro_array_json` TEXT, PRIMARY KEY(`mac_address`, `unix_timestamp_ms`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // IF EXISTS lets the loop pass over tables a file never had.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Room keeps the open connection, then starts the tracker on it so changes to the twelve
        // tables can be reported.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Any schema is accepted; the tables are not compared with the entities.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b6c3a1e0f2d94c7a8e5b1d3f6a9c2e47", "b6c3a1e0f2d94c7a8e5b1d3f6a9c2e47");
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
    // Throws on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All twelve DELETEs run in one transaction, so an exception part way through leaves every
      // log as it was.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint writes the deletions into the main file; VACUUM then shrinks it, but
      // only when no outer transaction is still open, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The first call builds EcgLogDaoImpl on this database; later calls return the same instance.
   */
  @Override
  public synchronized RawEcgDao rawEcgLogDao() {
    if (_activityDao == null) {
      _activityDao = new EcgLogDaoImpl(this);
    }
    return _activityDao;
  }

  @Override
  public synchronized RawAccelerometerLogDao rawAccelerometerLogDao() {
    if (_accelerometerDao == null) {
      _accelerometerDao = new AccelerometerLogDaoImpl(this);
    }
    return _accelerometerDao;
  }

  @Override
  public synchronized HeartRateLogDao heartRateLogDao() {
    if (_heartRateDao == null) {
      _heartRateDao = new HeartRateLogDaoImpl(this);
    }
    return _heartRateDao;
  }

  /**
   * heartRateVariabilityLogDao hands out a BbiDaoImpl.
   */
  @Override
  public synchronized BbiDao heartRateVariabilityLogDao() {
    if (_bbiDao == null) {
      _bbiDao = new BbiDaoImpl(this);
    }
    return _bbiDao;
  }

  @Override
  public synchronized RawPpgStore rawPpgLogDao() {
    if (_speedDao == null) {
      _speedDao = new PpgLogDaoImpl(this);
    }
    return _speedDao;
  }

  @Override
  public synchronized PulseOxLogDao pulseOxLogDao() {
    if (_spo2Dao == null) {
      _spo2Dao = new PulseOxLogDaoImpl(this);
    }
    return _spo2Dao;
  }

  @Override
  public synchronized RespirationLogSource respirationLogDao() {
    if (_respirationDao == null) {
      _respirationDao = new RespirationLogDaoImpl(this);
    }
    return _respirationDao;
  }

  @Override
  public synchronized StepLogDao stepLogDao() {
    if (_stepsDao == null) {
      _stepsDao = new StepLogDao_Impl(this);
    }
    return _stepsDao;
  }

  @Override
  public synchronized StressLogStore stressLogDao() {
    if (_stressDao == null) {
      _stressDao = new StressLogDaoImpl(this);
    }
    return _stressDao;
  }

  /**
   * zeroCrossingLogDao's class is ZeroCrossingLogDao, typed as ZeroCrossingLogRepository.
   */
  @Override
  public synchronized ZeroCrossingLogRepository zeroCrossingLogDao() {
    if (_otherDao == null) {
      _otherDao = new ZeroCrossingLogDao(this);
    }
    return _otherDao;
  }

  @Override
  public synchronized StoredEntryRepository eventDao() {
    if (_eventDao == null) {
      _eventDao = new StoredEntryDaoImpl(this);
    }
    return _eventDao;
  }

  /**
   * The gyroscope DAO follows the same pattern; a new log table needs its CREATE statement and a
   * TABLES entry as well as a getter like this.
   */
  @Override
  public synchronized GyroscopeDao rawGyroscopeLogDao() {
    if (_gyroscopeDao == null) {
      _gyroscopeDao = new GyroscopeDaoImpl(this);
    }
    return _gyroscopeDao;
  }
}
