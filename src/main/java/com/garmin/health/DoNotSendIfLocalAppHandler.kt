/*
 * Filters outgoing notifications: an earlier decision not to send is kept, and a notification
 * whose flags include Notification.FLAG_LOCAL_ONLY is also dropped, with its package logged.
 */
package com.garmin.health

import android.app.Notification
import com.garmin.android.gncs.NotificationInfo

public class DoNotSendIfLocalAppHandler : NotificationHandler() {
    override fun shouldSend(ni: NotificationInfo, shouldSend: Boolean): Boolean {
        var shouldSend = shouldSend
        // A false input is returned unchanged, so this handler can only turn a send into a skip.
        if(shouldSend) {
            // Notifications flagged as local only are not sent to the device
            if((ni.notificationFlags and Notification.FLAG_LOCAL_ONLY) == Notification.FLAG_LOCAL_ONLY) {
                shouldSend = false
                GncsCoreUtil.debug("DoNotSendIfLocalAppHandler: not sending notification for package [${ni.packageName}] -> local only flag set")
            }
        }
        return shouldSend
    }
}
