/*
 * Defines the database schema and provides its stores. createOpenHelper gives Room a callback that
 * creates the application_info and notification_info tables, drops them, and records the open
 * database for invalidation tracking. The TABLES list drives dropping, clearing and tracking
 * alike. Each store is built on its first request and then reused.
 */
package com.garmin.android.gncs.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.health.ApplicationInfoDao;
import com.garmin.health.ApplicationInfoStore;
import com.garmin.health.NotificationStore;

/**
 * Room implementation of the GNCS database, in the form Room generates (version 1).
 */
public final class GNCSApplicationsDatabase_Impl extends GNCSApplicationsDatabase {
    /**
     * The only list of table names used for dropping, clearing and tracking, so a new table must
     * be added here as well as in createAllTables.
     */
    private static final String[] TABLES = {"application_info", "notification_info"};

    /**
     * Each is null until its getter first runs. The synchronized getters create it once and return
     * the same object afterwards.
     */
    private volatile ApplicationInfoStore applicationsDao;
    private volatile NotificationStore notificationsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) gives Room the schema version, 1, that these tables belong to.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // packageName is the primary key, so there is one row per app. The enabled boolean
                // is stored as an INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS `application_info` (`packageName` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
                // cacheKey is the primary key, so each cache key holds one notification. status
                // and type hold enum names and actions holds JSON text, as NotificationConverter
                // writes them. Booleans such as isGroup are stored as INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS `notification_info` (`status` TEXT, `statusTimestamp` INTEGER NOT NULL, `title` TEXT, `subTitle` TEXT, `message` TEXT, `positiveAction` TEXT, `negativeAction` TEXT, `phoneNumber` TEXT, `cacheKey` TEXT NOT NULL, `cacheId` INTEGER NOT NULL, `notificationId` INTEGER NOT NULL, `notificationKey` TEXT, `packageName` TEXT, `tag` TEXT, `groupKey` TEXT, `overrideGroupKey` TEXT, `type` TEXT, `postTime` INTEGER NOT NULL, `when` INTEGER NOT NULL, `visibility` INTEGER NOT NULL, `positiveActionIndex` INTEGER NOT NULL, `negativeActionIndex` INTEGER NOT NULL, `notificationFlags` INTEGER NOT NULL, `eventFlags` INTEGER NOT NULL, `extraFlags` INTEGER NOT NULL, `category` TEXT, `priority` INTEGER NOT NULL, `numEvents` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `tickerText` TEXT, `actions` TEXT, PRIMARY KEY(`cacheKey`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    // IF EXISTS lets the drop run even where a table was never created.
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database in RoomDatabase's mDatabase and starts invalidation
                // tracking on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5b1f0c3e8a2d4c6e9f7a1b3d5c7e9f01", "5b1f0c3e8a2d4c6e9f7a1b3d5c7e9f01");
        // The helper opens the file named in the configuration, which is the name given to
        // Room.databaseBuilder, and uses the callback above.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Every table in TABLES is watched, so a change to either table reaches the tracker's
        // observers.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Runs before the transaction, so a refused call fails before any row is touched.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs run in one transaction. If one throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back, leaving both tables as they were.
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public synchronized ApplicationInfoStore applicationsDao() {
        if (applicationsDao == null) {
            applicationsDao = new ApplicationInfoDao(this);
        }
        return applicationsDao;
    }

    @Override
    public synchronized NotificationStore notificationsDao() {
        if (notificationsDao == null) {
            notificationsDao = new NotificationDao(this);
        }
        return notificationsDao;
    }
}
