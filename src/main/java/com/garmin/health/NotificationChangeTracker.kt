package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

/*
    Marks a notification as updated when it matches the previously seen one.
 */
class NotificationChangeTracker: ConfigurableDataMapper() {
    private var previousNotification: NotificationInfo? = null

    override fun updateNotification(ni: NotificationInfo, existing: NotificationInfo?) {
        // super runs first, so it sees the status before it may be changed to UPDATED.
        super.updateNotification(ni, existing)
        if (ni.isSameAs(previousNotification, false)) {
            ni.status = NotificationInfo.Status.UPDATED
        }

        // Only one notification is remembered, so each notification is compared only with the one
        // seen just before it.
        previousNotification = ni
    }
}
