/*
 * Opens the sync result database at version 5 and creates its two tables on a new file.
 * createOpenHelper hands a RoomOpenHelper delegate to the helper factory from the configuration.
 * The delegate creates, drops and opens the tables listed in TABLES, which the invalidation
 * tracker and clearAllTables also use. The two DAO getters build their DAO once, under the
 * object's lock, and keep it in a volatile field.
 */
package com.garmin.health.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.health.LoggingDataDao;
import com.garmin.health.SampleStore;
import com.garmin.health.SyncEpochDaoImpl;
import com.garmin.health.UidSyncDataDao;

/**
 * Room implementation of the sync result database, in the form Room generates. Version 5 is the schema that the migrations in GHDatabaseManager lead to.
 */
public final class GHDatabaseManager_SyncResultDatabase_Impl extends GHDatabaseManager.SyncResultDatabase {
  /**
   * This list must name both tables that createAllTables makes.
   */
  private static final String[] TABLES = {"uid_sync_epochs", "uid_sync_data"};

  private volatile SampleStore _getSyncEpochDao;
  private volatile LoggingDataDao _getSyncDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 5 is compared with the file's stored version; the repeated string after the delegate
    // is the identity hash Room records.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Both tables key rows on the given uid, with no AUTOINCREMENT, and share the local_date,
        // local_time, timezone, sync_id and is_encrypted columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `uid_sync_epochs` (`uid` INTEGER NOT NULL, `content` TEXT, `device_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `local_date` INTEGER NOT NULL, `local_time` INTEGER NOT NULL, `timezone` TEXT, `sync_id` INTEGER NOT NULL, `is_encrypted` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // type_string is NOT NULL, so every sync data row must carry a type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `uid_sync_data` (`uid` INTEGER NOT NULL, `content` TEXT, `device_id` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `local_date` INTEGER NOT NULL, `local_time` INTEGER NOT NULL, `timezone` TEXT, `sync_id` INTEGER NOT NULL, `type_string` TEXT NOT NULL, `is_encrypted` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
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
        // The tracker is started on the connection Room has just opened.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // No schema check: whatever tables the file has are accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a41d8f2c6b7e9305d1c4f8a2b6e0d937", "a41d8f2c6b7e9305d1c4f8a2b6e0d937");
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
      // Both DELETEs share one transaction, so either table is emptied only if both are.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint pushes the deletions from the WAL into the file, and VACUUM, which
      // SQLite refuses inside a transaction, only runs when none is left open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public synchronized SampleStore getSyncEpochDao() {
    if (_getSyncEpochDao == null) {
      _getSyncEpochDao = new SyncEpochDaoImpl(this);
    }
    return _getSyncEpochDao;
  }

  /**
   * getSyncDataDao hands out a UidSyncDataDao typed as LoggingDataDao.
   */
  @Override
  public synchronized LoggingDataDao getSyncDataDao() {
    if (_getSyncDataDao == null) {
      _getSyncDataDao = new UidSyncDataDao(this);
    }
    return _getSyncDataDao;
  }
}
