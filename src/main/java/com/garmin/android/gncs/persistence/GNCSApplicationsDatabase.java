/*
 * Keeps the database as one instance for the whole process. init builds it under a lock.
 * getInstance hands it out without locking and throws if init has not run. The two abstract
 * getters supply the stores for apps and cached notifications, and GNCSApplicationsDatabase_Impl
 * fills them in.
 */
package com.garmin.android.gncs.persistence;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.garmin.health.ApplicationInfoStore;
import com.garmin.health.NotificationStore;

/**
 * The notification module's database: the blocked apps (application_info) and the notification
 * cache (notification_info). Opened by init; the listener service reads and writes it on its own
 * thread, so main-thread queries are allowed.
 */
public abstract class GNCSApplicationsDatabase extends RoomDatabase {

    // Chosen here: the code names no file for this database.
    private static final String DATABASE_NAME = "gncs.db";

    /**
     * volatile so that getInstance, which takes no lock, sees a database built under init's lock
     * on another thread.
     */
    private static volatile GNCSApplicationsDatabase instance;

    /**
     * Builds the database once; later calls keep the first one.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // Passes the application context, so the database never holds on to the context of a
            // single Activity or Service.
            instance = Room.databaseBuilder(context.getApplicationContext(), GNCSApplicationsDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
    }

    public static GNCSApplicationsDatabase getInstance() {
        // Read once into a local, so the null check and the return use the same value.
        GNCSApplicationsDatabase database = instance;
        if (database == null) {
            throw new IllegalStateException("GNCSListenerService.init() must run before the GNCS database is used");
        }
        return database;
    }

    public abstract ApplicationInfoStore applicationsDao();

    public abstract NotificationStore notificationsDao();
}
