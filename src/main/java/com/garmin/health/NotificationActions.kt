/*
 * Turns a positive or negative user action on a notification into an action on the device.
 * performNotificationAction picks a path by category. Incoming calls with no visible entries are
 * accepted or rejected directly. Missed calls act only when entries exist, and the other listed
 * categories always go through performActionByIndex. That helper performs the entry at the chosen
 * index, or dismisses the notification when no usable entry exists. Exceptions are logged, not
 * rethrown.
 */
package com.garmin.health

import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.NotificationInfo
import com.garmin.android.gncs.NotificationInfo.Category

/**
 * Perform notification action based on the action index from the notification actions.
 */
private fun GNCSListenerService.performActionByIndex(
    notificationInfo: NotificationInfo,
    isPositiveAction: Boolean
) {
    // getOrNull yields null when the chosen index is out of range, for example -1 or at least the
    // list size, so the notification is dismissed instead.
    notificationInfo.visibleEntries
        .takeUnless { it.isEmpty() }
        ?.getOrNull(if (isPositiveAction) notificationInfo.positiveActionIndex else notificationInfo.negativeActionIndex)
        ?.let {
            // An entry whose id parses to -1 counts as having no action. A non-numeric id makes
            // toInt throw, which the try in performNotificationAction catches and logs.
            it.id.takeUnless { s -> s.toInt() == -1 }?.let { id ->
                GncsCoreUtil.debug("performNotificationAction -> calling 'performAndroidAction' with action ID [$id], is positive action [$isPositiveAction]")

                performAction(
                    notificationInfo = notificationInfo,
                    actionId = id.toInt(),
                    actionText = null
                )

                // Returns from the whole function, so the dismissal below runs only when no action
                // was performed.
                return
            }
        }

    // No actions to perform - dismiss notification
    dismissNotification(notificationInfo)
}

/**
 * Perform either positive or negative notification action, depending on [isPositiveAction].
 */
fun GNCSListenerService.performNotificationAction(notificationInfo: NotificationInfo, isPositiveAction: Boolean) {
    try {
        when (notificationInfo.type) {
            Category.INCOMING_CALL -> {
                processIncomingCallNotificationAction(notificationInfo, isPositiveAction)
            }
            Category.MISSED_CALL -> {
                processMissedCallNotificationAction(notificationInfo, isPositiveAction)
            }
            Category.EMAIL,
            Category.SMS,

            Category.NEWS,
            Category.VOICEMAIL,
            Category.SOCIAL,
            Category.LOCATION,
            Category.OTHER,
            Category.HEALTH_AND_FITNESS,
            Category.SCHEDULE,
            Category.ENTERTAINMENT,
            Category.BUSINESS_AND_FINANCE -> {
                performActionByIndex(notificationInfo, isPositiveAction)
            }

            else -> {}
        }
    } catch (e: Exception) {
        GncsCoreUtil.logError("performNotificationAction -> ${e.message}", e)
    }
}

private fun GNCSListenerService.processMissedCallNotificationAction(
    notificationInfo: NotificationInfo,
    isPositiveAction: Boolean
) {
    val actions = notificationInfo.visibleEntries
    // With no entries, a missed call gets neither an action nor a dismissal.
    if (!actions.isEmpty()) {
        performActionByIndex(notificationInfo, isPositiveAction)
    }
}

private fun GNCSListenerService.processIncomingCallNotificationAction(
    notificationInfo: NotificationInfo,
    isPositiveAction: Boolean
) {
    val actions = notificationInfo.visibleEntries
    // Without entries there is no action id to use, so the call itself is accepted or rejected.
    if (actions.isEmpty()) {
        if (isPositiveAction) {
            acceptCall()
        } else {
            rejectCall(notificationInfo)
        }
    } else {
        performActionByIndex(notificationInfo, isPositiveAction)
    }
}
