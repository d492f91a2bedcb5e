/*
 * Lets a notification through only when sending is already allowed and the notification lacks
 * FLAG_FOREGROUND_SERVICE.
 */
package com.garmin.health

import android.app.Notification
import com.garmin.android.gncs.NotificationInfo

class ForegroundServiceNotificationFilter : NotificationHandler() {
    public override fun shouldSend(
        notificationInfo: NotificationInfo,
        isAllowedToSend: Boolean,
    ): Boolean {
        var result = false
        if (isAllowedToSend) {
            // A set foreground-service flag blocks the notification and logs its package. A
            // disallowed notification is dropped without logging.
            if ((notificationInfo.notificationFlags and Notification.FLAG_FOREGROUND_SERVICE) == 0) {
                result = true
            } else {
                GncsCoreUtil.debug("DoNotSendIfForegroundServiceAppHandler: not sending notification for package [" + notificationInfo.packageName + "] -> foreground service flag set")
            }
        }
        return result
    }
}
