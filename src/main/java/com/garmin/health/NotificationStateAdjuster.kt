package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

/**
 * Adjusts the state of notifications.
 */
class NotificationStateAdjuster : ConfigurableDataMapper() {

    override fun updateNotification(ni: NotificationInfo, existing: NotificationInfo?) {
        // Base adjustments run first, so the checks below see their result and can override it.
        super.updateNotification(ni, existing)

        // When bit 2 of the flags is set, make sure there is at least one action.
        if (((ni.notificationFlags and 2)) != 0 && (ni.priority < 1)) {
            ni.priority = 1
        }

        // Calls are not delivered silently.
        if ((ni.category == "call" && ni.status == NotificationInfo.Status.NEW_SILENT)) {
            ni.status = NotificationInfo.Status.NEW
        }
    }

}
