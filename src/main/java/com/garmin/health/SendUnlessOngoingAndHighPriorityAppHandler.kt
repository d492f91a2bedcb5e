/*
 * Lets a notification through if an earlier step already passed it, or if its flags have bit 0x2
 * set and its priority is below 1.
 */
package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

internal class SendUnlessOngoingAndHighPriorityAppHandler : NotificationHandler() {
    companion object {
        private const val ONGOING_FLAG = 0x00000002
    }

    override fun shouldSend(ni: NotificationInfo, shouldSend: Boolean): Boolean {
        // For example, flags 0x3 with priority 0 sends and logs, while priority 1 does not.
        return shouldSend || ((ONGOING_FLAG and ni.notificationFlags) != 0 && ni.priority < 1).also { cond ->
            if (cond) {
                GncsCoreUtil.debug("SendUnlessOngoingAndHighPriorityAppHandler: sending notification for package [${ni.packageName}] -> ongoing flag set, and not high priority")
            }
        }
    }
}
