/*
 * Builds the open helper for the device database, creates its seven tables on a fresh file and
 * hands out each DAO lazily. createOpenHelper wraps a RoomOpenHelper delegate in whatever helper
 * factory the configuration carries, which is the SQLCipher factory GHDeviceDatabaseManager sets,
 * so encryption happens below this class. TABLES is shared by dropAllTables, the invalidation
 * tracker and clearAllTables, so a table added to createAllTables has to be added there too. Each
 * DAO getter is synchronized and caches its instance in a volatile field, so all callers share one
 * DAO per database.
 */
package com.garmin.health.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.health.ConnectionAuth;
import com.garmin.health.ConnectionAuthDaoImpl;
import com.garmin.health.DeviceFeatureSupportDao;
import com.garmin.health.DeviceInfoDaoImpl;
import com.garmin.health.DeviceSettingsDao;
import com.garmin.health.DeviceStore2;
import com.garmin.health.DeviceUnitDao;
import com.garmin.health.DeviceUnitDaoImpl;
import com.garmin.health.DeviceXmlDao;
import com.garmin.health.DeviceXmlDto;
import com.garmin.health.ItemStore;
import com.garmin.health.KnownDeviceDao;
import com.garmin.health.KnownDeviceDaoImpl;
import com.garmin.health.RecordDao;

/**
 * Room implementation of the device database, in the form Room generates. Version 10 is the
 * schema that Migration6To7 to Migration9To10 lead to.
 */
public final class DeviceDatabase_Impl extends DeviceDatabase {
  /**
   * No table has a foreign key, so the order here does not matter for the DROP and DELETE loops.
   */
  private static final String[] TABLES = {"device_info", "known_devices", "known_addresses",
      "device_feature_support", "device_settings", "device_xml", "connection_auth_details"};

  private volatile ItemStore _deviceInfoDao;
  private volatile KnownDeviceDao _knownDeviceDao;
  private volatile DeviceUnitDao _deviceUnitDao;
  private volatile RecordDao _deviceSettingsDao;
  private volatile DeviceXmlDto.Dao _deviceXmlDao;
  private volatile ConnectionAuth.ConnectionAuthDao _connectionAuthDao;
  private volatile DeviceStore2 _featureSupportDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares this version 10 with the file's stored version and runs the builder's
    // migrations on an older file; the two equal strings after the delegate are the identity hash
    // Room stores and checks.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The key is unit_id and mac_address together, so one address may have rows under several
        // unit ids; saveBondKeys in GHDeviceDatabaseManager writes ltk, ediv and rand into all of
        // them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_info` (`unit_id` INTEGER NOT NULL, `mac_address` TEXT NOT NULL, `product_number` INTEGER NOT NULL, `device_name` TEXT NOT NULL, `firmware_version` INTEGER NOT NULL, `json_string` TEXT, `last_connected` INTEGER NOT NULL, `android_version` INTEGER NOT NULL, `categories` TEXT, `ltk` BLOB, `ediv` BLOB, `rand` BLOB, `logging_setting_dirty` INTEGER NOT NULL, PRIMARY KEY(`unit_id`, `mac_address`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `known_devices` (`unit_id` INTEGER NOT NULL, `usb_id` TEXT, `json` TEXT, PRIMARY KEY(`unit_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `known_addresses` (`mac_address` TEXT NOT NULL, `unit_id` INTEGER NOT NULL, PRIMARY KEY(`mac_address`))");
        // Rows inserted without supports_generic_query read back 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_feature_support` (`mac_address` TEXT NOT NULL, `unit_id` INTEGER NOT NULL, `software_version` INTEGER NOT NULL, `feature_map` TEXT, `logging_map` TEXT, `is_complete` INTEGER NOT NULL, `supports_generic_query` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`mac_address`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_settings` (`unit_id` INTEGER NOT NULL, `json_string` TEXT, `mac_address` TEXT, PRIMARY KEY(`unit_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_xml` (`unit_id` INTEGER NOT NULL, `xml_bytes` BLOB, PRIMARY KEY(`unit_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `connection_auth_details` (`connection_id` TEXT NOT NULL, `json_string` TEXT, PRIMARY KEY(`connection_id`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // IF EXISTS keeps the loop going on a file where some tables were never created.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The tracker is set up on the connection just opened, which it needs before changes to
        // TABLES can be reported.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Every schema is accepted, so the file opens without its tables being compared with the
        // entities.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b0f1d8c61b6a1b4b9a3f7e2c4d6e8f0", "5b0f1d8c61b6a1b4b9a3f7e2c4d6e8f0");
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
    // Room's check throws on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All DELETEs share one transaction, so an exception leaves every table as it was.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes the deletions into the main file
      // and VACUUM shrinks it; VACUUM fails inside a transaction, so it is skipped when a caller
      // still has one open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The first call builds DeviceInfoDaoImpl on this database and later calls return that same
   * object; the other getters below follow the same pattern.
   */
  @Override
  public synchronized ItemStore deviceInfoDao() {
    if (_deviceInfoDao == null) {
      _deviceInfoDao = new DeviceInfoDaoImpl(this);
    }
    return _deviceInfoDao;
  }

  @Override
  public synchronized KnownDeviceDao knownDeviceDao() {
    if (_knownDeviceDao == null) {
      _knownDeviceDao = new KnownDeviceDaoImpl(this);
    }
    return _knownDeviceDao;
  }

  @Override
  public synchronized DeviceUnitDao deviceUnitDao() {
    if (_deviceUnitDao == null) {
      _deviceUnitDao = new DeviceUnitDaoImpl(this);
    }
    return _deviceUnitDao;
  }

  @Override
  public synchronized RecordDao deviceSettingsDao() {
    if (_deviceSettingsDao == null) {
      _deviceSettingsDao = new DeviceSettingsDao(this);
    }
    return _deviceSettingsDao;
  }

  @Override
  public synchronized DeviceXmlDto.Dao deviceXmlDao() {
    if (_deviceXmlDao == null) {
      _deviceXmlDao = new DeviceXmlDao(this);
    }
    return _deviceXmlDao;
  }

  @Override
  public synchronized ConnectionAuth.ConnectionAuthDao connectionAuthDao() {
    if (_connectionAuthDao == null) {
      _connectionAuthDao = new ConnectionAuthDaoImpl(this);
    }
    return _connectionAuthDao;
  }

  @Override
  public synchronized DeviceStore2 featureSupportDao() {
    if (_featureSupportDao == null) {
      _featureSupportDao = new DeviceFeatureSupportDao(this);
    }
    return _featureSupportDao;
  }
}
