/*
 * Carries out an action requested for a posted notification on behalf of GNCSListenerService.
 * performAction sends six reserved ids to SMS replies, call answering or rejecting, dismissal or
 * app blocking. Every other id is treated as a position in the notification's action list, and the
 * chosen action's PendingIntent is sent with any reply text attached as a RemoteInput result.
 * Exceptions from any branch are caught and logged in performAction.
 */
package com.garmin.health

import android.app.Notification
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.LogMask
import com.garmin.android.gncs.NotificationInfo

internal fun GNCSListenerService.performAction(
    notificationInfo: NotificationInfo,
    actionId: Int,
    actionText: String?
) {
    try {
        // Ids 94 to 99 are reserved, so they never reach triggerNotificationAction as indices; any
        // other value, negative ones included, is passed on as a position in the action list.
        when (actionId) {
            94 -> replyWithTextMessage(this, notificationInfo, actionText)
            95 -> replyToIncomingCall(this, notificationInfo, actionText)
            96 -> acceptCall()
            97 -> rejectCall(notificationInfo)
            98 -> dismissNotification(notificationInfo)
            99 -> blockApp(notificationInfo)
            else -> triggerNotificationAction(this, notificationInfo, actionId, actionText)
        }
    } catch (e: Exception) {
        // Failures are logged and not rethrown, so the caller gets no sign that the action failed.
        GncsCoreUtil.logError("performAndroidAction -> ${e.message}", e)
    }
}

private fun blockApp(notificationInfo: NotificationInfo) {
    GncsCoreUtil.debug("performAndroidAction -> block app [${notificationInfo.packageName}]")
    DisabledAppRegistry.getInstance().block(BlockAppEvent(notificationInfo.packageName, false))
}

/**
 * Sends the message as an SMS to the notification's phone number, then dismisses the notification;
 * each guard returns early without dismissing.
 */
private fun replyWithTextMessage(
    service: GNCSListenerService,
    notificationInfo: NotificationInfo,
    message: String?
) {
    val to = notificationInfo.phoneNumber
    if (to.isEmpty()) {
        GncsCoreUtil.debug("performAndroidAction -> reply text message not performed, phone number is empty")
        return
    }
    // Numbers that PhoneNumberUtils does not accept as global phone numbers are turned away before
    // any SMS is attempted.
    if (!PhoneNumberUtils.isGlobalPhoneNumber(to)) {
        GncsCoreUtil.debug("performAndroidAction -> reply text message not performed, phone number is illegal")
        return
    }
    if (message.isNullOrEmpty()) {
        GncsCoreUtil.debug("performAndroidAction -> reply text message not performed, message is empty")
        return
    }
    GncsCoreUtil.debug(
        "performAndroidAction -> reply text message performed, " +
                "sending message [${LogMask.mask(message)}] to phone number [${LogMask.mask(notificationInfo.phoneNumber)}]"
    )

    SmsHelper.sendSms(service.applicationContext, to, message)
    // Dismissal happens only after sendSms returns; if sendSms throws, performAction's catch means
    // the notification stays.
    service.dismissNotification(notificationInfo)
}

private fun replyToIncomingCall(
    service: GNCSListenerService,
    notificationInfo: NotificationInfo,
    message: String?
) {
    // the caller's number is taken from the first live incoming call notification that has one
    val notifications = ServiceLocator.get(NotificationStore::class.java)
        .getByType(NotificationInfo.Category.INCOMING_CALL)

    val top = notifications.firstOrNull {
        it.isLive && !it.phoneNumber.isNullOrEmpty()
    }
    val phoneNumber = top?.phoneNumber
    if (phoneNumber.isNullOrEmpty()) {
        GncsCoreUtil.debug("performAndroidAction -> cannot reply incoming call, phone number is empty")
    } else {
        if (message.isNullOrEmpty()) {
            GncsCoreUtil.debug("performAndroidAction -> cannot reply incoming call, message is empty")
        } else {
            GncsCoreUtil.debug(
                "performAndroidAction -> reply incoming call performed, sending message " +
                        "[${LogMask.mask(message)}] to phone number [${
                            LogMask.mask(notificationInfo.phoneNumber)
                        }]"
            )
            val context = service.applicationContext
            SmsHelper.sendSms(context, phoneNumber, message)
        }
    }

    // The call is rejected whether or not a reply went out, including when no number or message
    // was found.
    service.rejectCall(notificationInfo)
}

/**
 * Sends the PendingIntent of the action at position actionId; returns silently when the
 * notification is no longer active or no action list is found.
 */
private fun triggerNotificationAction(
    service: GNCSListenerService,
    notificationInfo: NotificationInfo,
    actionId: Int,
    message: String?
) {
    val notifications =
        service.getActiveNotifications(arrayOf(notificationInfo.notificationKey))
    // The notification is read again from the active set by its key, so one removed since it was
    // reported yields nothing.
    val notification = notifications.firstOrNull()?.notification ?: return
    val config = AppConfig.current()
    // On Wear OS only wearable actions are used; on the last branch the notification's own actions
    // come first, and an empty list counts as missing, so the wearable list is used instead.
    val actions: List<Notification.Action>? = if (config.isWearOs) {
        getWearableActions(notification)
    } else if (config.isAndroidWear) {
        // prefer wearable actions, fall back to the notification's own actions
        (getWearableActions(notification)?.takeIf { it.isNotEmpty() }
            ?: getNotificationActions(notification))
    } else {
        var actions =
            getNotificationActions(notification)?.takeIf { it.isNotEmpty() }
        if (actions == null) {
            actions = getWearableActions(notification)
        }
        actions
    }

    if (actions != null) {
        // An out-of-range position gives null and nothing is sent; for example, actionId 4 on a
        // notification with three actions does nothing.
        val action: Notification.Action? = actions.getOrNull(actionId)
        if (action != null) {
            var intent: Intent? = null
            if (!message.isNullOrEmpty()) {
                val remoteInputs = action.remoteInputs
                if (remoteInputs != null) {
                    // Only the first RemoteInput that allows free-form text receives the message,
                    // under its resultKey, but the results are added for the whole remoteInputs
                    // array.
                    val remote = remoteInputs.firstOrNull({ ri -> ri.allowFreeFormInput })
                    if (remote != null) {
                        intent = Intent()
                        val bundle = Bundle()
                        bundle.putString(remote.resultKey, message)
                        RemoteInput.addResultsToIntent(remoteInputs, intent, bundle)
                    }
                }
            }
            val pi = action.actionIntent
            // intent stays null when there is no message or no free-form input, so the
            // PendingIntent is sent without fill-in extras.
            pi?.send(service.applicationContext, 0, intent)
        }
    }
}

private fun getNotificationActions(notification: Notification): List<Notification.Action>? {
    return notification.actions?.toList()
}

/**
 * Any Throwable from building the WearableExtender, errors included, becomes null so the caller
 * can fall back to the other action source.
 */
private fun getWearableActions(notification: Notification): List<Notification.Action>? =
    try {
        Notification.WearableExtender(notification).actions
    } catch (e: Throwable) {
        null
    }
