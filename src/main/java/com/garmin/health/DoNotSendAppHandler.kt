package com.garmin.health

import com.garmin.android.gncs.NotificationInfo

/**
 * Handler that just avoids sending from certain apps.
 */
internal class DoNotSendAppHandler : NotificationHandler() {
    /**
     * Always returns false, whatever shouldSend says, so nothing handled here is sent; the package
     * name is only logged.
     */
    override fun shouldSend(ni: NotificationInfo, shouldSend: Boolean): Boolean {
        GncsCoreUtil.debug("DoNotSendAppHandler: not sending notification for package [${ni.packageName}]")
        return false
    }
}
