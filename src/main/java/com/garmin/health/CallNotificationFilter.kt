package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

// Forwards notifications that have a category other than an incoming call
internal class CallNotificationFilter : NotificationHandler() {
    /**
     * A notification with a null category is dropped as well. Nothing is forwarded unless
     * shouldSend is already true.
     */
    override fun shouldSend(ni: NotificationInfo, shouldSend: Boolean): Boolean =
        shouldSend && ni.type.let { it != null && it != NotificationInfo.Category.INCOMING_CALL }
}
