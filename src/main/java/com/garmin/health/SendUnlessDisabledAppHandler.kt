/*
 * Decides whether a notification is sent. An incoming true is passed through, while a false
 * becomes true unless the package is disabled or the notification type is a restricted category.
 */
package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

class SendUnlessDisabledAppHandler : NotificationHandler() {

    override fun shouldSend(ni: NotificationInfo, shouldSend: Boolean): Boolean {
        // The package check runs first, so a disabled package is logged as such even when its type
        // is also restricted.
        return if (!shouldSend) {
            val packageEnabled = DisabledAppRegistry.getInstance().isAppEnabled(ni.packageName)
            if (!packageEnabled) {
                GncsCoreUtil.debug("SendUnlessDisabledAppHandler: not sending notification for package ["
                        + ni.packageName + "] -> package disabled")
                false
            } else if (AppConfig.getInstance().isCategoryRestricted(ni.type)) {
                GncsCoreUtil.debug("SendUnlessDisabledAppHandler: not sending notification for type ["
                        + ni.type + "] -> type restricted")
                false
            } else {
                GncsCoreUtil.debug("SendUnlessDisabledAppHandler: sending notification for package ["
                        + ni.packageName + "]")
                true
            }
        } else {
            true
        }
    }
}
