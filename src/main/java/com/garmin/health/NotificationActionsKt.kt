/*
 * Extension actions on the GNCS listener service that answer or reject an incoming call and
 * dismiss a notification, logging each action before performing it. Rejecting resolves the
 * notification key to an active status-bar notification. Dismissing also cancels the group's
 * stored summary when the group is inactive.
 */
package com.garmin.health

import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.NotificationInfo
import com.garmin.android.gncs.NotificationManager2

fun GNCSListenerService.acceptCall() {
    GncsCoreUtil.debug("performAction -> accept incoming call")
    answerCall(this)
}

fun GNCSListenerService.rejectCall(notificationInfo: NotificationInfo) {
    GncsCoreUtil.debug("performAction -> reject incoming call")
    val statusBarNotifications = getActiveNotifications(arrayOf(notificationInfo.notificationKey))
    // firstOrNull passes null when no active notification matches the key.
    rejectIncomingCall(this, statusBarNotifications.firstOrNull())
}

fun GNCSListenerService.dismissNotification(notificationInfo: NotificationInfo) {
    // Get group summary
    val notificationManager = ServiceLocator.get<NotificationManager2>()
    val notificationSummary =
        if (notificationManager.isGroupInactive(notificationInfo))
            ServiceLocator.get<NotificationStore>().findFirstByGroupKey(notificationInfo.groupKey)
        else null

    GncsCoreUtil.debug("performAction -> notification dismissed" + (if (notificationSummary != null) ", including group summary" else ""))

    cancelNotification(notificationInfo.notificationKey)
    if (notificationSummary != null) {
        // The summary is cancelled after the notification itself, and only when the group was
        // found inactive and a stored entry shares its group key.
        cancelNotification(notificationSummary.notificationKey)
    }
}
