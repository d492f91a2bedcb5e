/*
 * Passes only non-summary notifications grouped under "MissedCallNotifier" and retypes them as
 * missed calls. All other notifications are rejected, whatever the shouldSend argument says.
 */
package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

class MissedCallNotificationFilter: NotificationHandler() {
    override fun shouldSend(ni: NotificationInfo, shouldSend: Boolean): Boolean {
        if (!ni.isGroupSummary && "MissedCallNotifier" == ni.groupKey) {
            ni.type = NotificationInfo.Category.MISSED_CALL
            return true
        }
        return false
    }
}
