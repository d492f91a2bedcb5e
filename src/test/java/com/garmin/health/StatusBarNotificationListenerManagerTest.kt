/*
 * Registers the manager's factories with ServiceLocator and adds a listener that records each
 * callback. It then checks that a notification posted and then removed reaches the matching
 * callbacks in that order, and that both ways of looking up the manager return the same instance.
 */
package com.garmin.health

import android.app.Notification
import android.os.Process
import android.service.notification.StatusBarNotification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatusBarNotificationListenerManagerTest {

    @Test
    fun postedAndRemovedReachTheMatchingCallbacks() {
        // The factories must be registered before ServiceLocator.get can supply the manager.
        StatusBarNotificationListenerManager.Registrar().registerFactories()
        val heard = mutableListOf<String>()
        val manager = ServiceLocator.get<StatusBarNotificationListenerManager>()
        manager.addListener(object : NotificationListener2 {
            override fun onNotificationPosted(sbn: StatusBarNotification) { heard += "posted ${sbn.id}" }
            override fun onNotificationRemoved(sbn: StatusBarNotification) { heard += "removed ${sbn.id}" }
        })
        // The listener records the id, 7, so the expected strings carry it.
        val sbn = StatusBarNotification("com.chat", "com.chat", 7, null, 0, 0, 0, Notification(), Process.myUserHandle(), 0L)

        manager.notifyPosted(sbn)
        manager.notifyRemoved(sbn)

        assertEquals(listOf("posted 7", "removed 7"), heard)
        assertEquals(manager, ServiceLocator.get(StatusBarNotificationListenerManager::class.java))
    }
}
