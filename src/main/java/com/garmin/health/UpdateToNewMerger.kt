/*
 * Notification mapper that runs the parent's update logic first and then re-marks any notification
 * left as UPDATED as NEW.
 */
package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

class UpdateToNewMerger : ConfigurableDataMapper() {
    override fun updateNotification(ni: NotificationInfo, existing: NotificationInfo?) {
        super.updateNotification(ni, existing)
        // This check runs after the parent call, so it sees the status as the parent's update left
        // it.
        if (ni.status == NotificationInfo.Status.UPDATED) {
            ni.status = NotificationInfo.Status.NEW
        }
    }
}
