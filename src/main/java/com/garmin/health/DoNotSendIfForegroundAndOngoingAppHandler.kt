/*
 * Notification filter that blocks notifications carrying both flag bits 0x40 and 0x2, leaving
 * other decisions unchanged.
 */
package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

class DoNotSendIfForegroundAndOngoingAppHandler : NotificationHandler() {
    override fun shouldSend(ni: NotificationInfo, shouldSend: Boolean): Boolean {
        // An earlier false stays false; this handler can only turn sending off.
        if (shouldSend) {
            if (
                (ni.notificationFlags and 0x40) != 0 &&
                (ni.notificationFlags and 2) != 0
            ) {
                GncsCoreUtil.debug("DoNotSendIfForegroundAndOngoingAppHandler: not sending notification for " +
                        "package [${ni.packageName}]")
                return false
            }
        }

        return shouldSend
    }
}
