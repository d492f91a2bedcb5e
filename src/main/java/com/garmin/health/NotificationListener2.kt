package com.garmin.health

import android.service.notification.StatusBarNotification

/**
 * Listener for status bar notification events.
 */
interface NotificationListener2 {

    /**
     * Called when a notification is posted.
     */
    fun onNotificationPosted(sbn: StatusBarNotification)

    /**
     * Called when a notification is removed.
     */
    fun onNotificationRemoved(sbn: StatusBarNotification)
}
