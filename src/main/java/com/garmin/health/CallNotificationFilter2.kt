package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

/*
    Lets only missed and incoming call notifications through.
 */
class CallNotificationFilter2: NotificationHandler() {
    override fun shouldSend(ni: NotificationInfo, shouldSend: Boolean): Boolean {
        // shouldSend is ignored. The result depends only on the category.
        return ni.type == NotificationInfo.Category.MISSED_CALL || ni.type == NotificationInfo.Category.INCOMING_CALL
    }
}
