/*
 * Checks that NotificationDao, used through the NotificationStore interface, stores a notification
 * and reads it back intact, actions included. It also checks lookups by type, group, status and
 * highest cache id. The database is a RoomDatabase subclass whose open helper creates the single
 * table directly. Room.inMemoryDatabaseBuilder loads NotificationTestDb_Impl by name, the database
 * class name plus _Impl, so that suffix must stay.
 */
package com.garmin.android.gncs.persistence

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.test.core.app.ApplicationProvider
import com.garmin.android.gncs.NotificationInfo
import com.garmin.health.NotificationStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Test database holding the notification_info table with the DAO's 31 columns. */
abstract class NotificationTestDb : RoomDatabase()

class NotificationTestDb_Impl : NotificationTestDb() {
    /**
     * The helper comes from the factory in Room's configuration. Version 1 with an empty onUpgrade
     * means no migration ever runs.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(object : SupportSQLiteOpenHelper.Callback(1) {
                // The columns are untyped, so SQLite gives them no type affinity and stores each
                // value as bound. cacheKey is the primary key, and when is quoted because it is an
                // SQL keyword. These names must match the columns NotificationDao reads and
                // writes.
                override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("CREATE TABLE notification_info (status, statusTimestamp, title, subTitle, message, positiveAction, negativeAction, phoneNumber, cacheKey PRIMARY KEY, cacheId, notificationId, notificationKey, packageName, tag, groupKey, overrideGroupKey, type, postTime, `when`, visibility, positiveActionIndex, negativeActionIndex, notificationFlags, eventFlags, extraFlags, category, priority, numEvents, isGroup, tickerText, actions)")
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                // Passes each opened database to internalInitInvalidationTracker so that Room's
                // tracker is set up for it.
                override fun onOpen(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)
            }).build())
    /**
     * Only notification_info is tracked, the one table created above.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, "notification_info")
    override fun clearAllTables() {}
}

@RunWith(RobolectricTestRunner::class)
class NotificationDaoTest {

    @Test
    fun storedNotificationReadsBackWithItsFieldsStatusAndGroup() {
        // Room rejects queries on the main thread unless they are allowed, and Robolectric runs
        // the test on that thread.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), NotificationTestDb::class.java)
            .allowMainThreadQueries().build()
        val store: NotificationStore = NotificationDao(db)
        // call sets every field the assertions read back, including one POSITIVE action with id
        // 96, so a column that loses data fails below.
        val call = NotificationInfo().apply {
            cacheKey = "0:call"; cacheId = 4; groupKey = "g"; title = "Ann"; message = "Incoming call"
            phoneNumber = "+15550100"; type = NotificationInfo.Category.INCOMING_CALL
            actions = listOf(GncsNotificationAction(96, "Accept", false, GncsNotificationAction.ActionType.POSITIVE))
        }
        store.insert(call)
        // A second row in group g gives hasOtherGroupMembers a member besides call. Its cacheId of
        // 2, inserted after 4, shows that getMaxCacheId takes the maximum and not the latest
        // value.
        store.insert(NotificationInfo().apply { cacheKey = "1:chat"; cacheId = 2; groupKey = "g" })

        val read = store.getByCacheKey("0:call")
        assertEquals(listOf("Ann", "Incoming call", "+15550100"), listOf(read.title, read.message, read.phoneNumber))
        // The comparison uses GncsNotificationAction equality, so the stored form must rebuild the
        // id, text, flag and type.
        assertEquals(call.actions, read.actions)
        assertEquals(listOf("0:call"), store.getByType(NotificationInfo.Category.INCOMING_CALL).map { it.cacheKey })
        assertTrue(store.hasOtherGroupMembers("g"))
        assertEquals(4, store.getMaxCacheId())

        // Inserting again with the same cacheKey must replace the row, which is why getRemoved
        // lists 0:call exactly once.
        call.status = NotificationInfo.Status.REMOVED
        store.insert(call)
        assertEquals(listOf("0:call"), store.getRemoved().map { it.cacheKey })
        // getActive must filter on status, because the removed row is still in the table.
        assertFalse(store.getActive().any { it.cacheKey == "0:call" })
        db.close()
    }
}
