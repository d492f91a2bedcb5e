/*
 * Answers and rejects ringing calls, counts matching call-log entries and lists dialer packages.
 * answerCall and rejectIncomingCall each try strategies in turn and stop at the first that reports
 * success. The order is a TelecomManager call on newer API levels, then a reflective call into the
 * telephony service on older ones, and last a media-button event sent to the telecom media
 * session. Each strategy catches and logs Exception itself, so a failure shows up only as a false
 * result and the next strategy runs.
 */
package com.garmin.health

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.session.MediaSessionManager
import android.net.Uri
import android.os.Build
import android.service.notification.StatusBarNotification
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.view.KeyEvent
import com.garmin.android.gncs.GNCSListenerService

/**
 * Answers ringing phone call.
 *
 * @param context The application context.
 */
internal fun answerCall(context: Context) {
    // For example, on API 27 answerCallOreo runs first, and answerCallPreQ is tried only if
    // acceptRingingCall throws; on API 29 and up answerCallPreQ returns false at once, leaving the
    // media-session route.
    val appContext = context.applicationContext

    if (answerCallOreo(appContext)) {
        return
    }

    if (answerCallPreQ(appContext)) {
        return
    }

    answerCallLollipop(appContext)
}

/**
 * Answers by sending a headset-hook key-up event to the first active media session owned by
 * com.android.server.telecom; returns false if no such session exists.
 */
private fun answerCallLollipop(context: Context): Boolean {
    try {
        val mediaSessionManager = context
            .getSystemService(Context.MEDIA_SESSION_SERVICE) as? MediaSessionManager
            ?: return false

        val componentName =
            ComponentName(context, GNCSListenerService::class.java)

        // getActiveSessions throws a SecurityException unless this component is an enabled
        // notification listener, and the catch turns that into false.
        val controllers = mediaSessionManager.getActiveSessions(componentName)
        // Perform Media Button Event in the com.android.server.telecom media controller :

        for (controller in controllers) {
            if ("com.android.server.telecom" == controller.packageName) {
                controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK))
                GncsCoreUtil.debug("TelephonyUtil: answerCallLollipop -> KEYCODE_HEADSETHOOK sent")
                return true
            }
        }
    } catch (e: Exception) {
        GncsCoreUtil.logError("TelephonyUtil: answerCallLollipop", e)
    }

    return false
}

/**
 * Needs API 26 or higher; any exception from acceptRingingCall, such as a SecurityException, is
 * logged and yields false so the next strategy is tried.
 */
private fun answerCallOreo(context: Context): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return false
    }

    try {
        val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager
            ?: return false

        telecomManager.acceptRingingCall()
        GncsCoreUtil.debug("TelephonyUtil: answerCallOreo -> ringing call accepted")
        return true
    } catch (e: Exception) {
        GncsCoreUtil.logError("TelephonyUtil: answerCallOreo", e)
        return false
    }
}

/**
 * Limited to API 28 and below; it finds getITelephony reflectively on the TelephonyManager's
 * runtime class and casts the result to TelephonyServiceProxy.
 */
private fun answerCallPreQ(context: Context): Boolean {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        return false
    }

    try {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return false

        val clazz = Class.forName(telephonyManager.javaClass.name)
        val method = clazz.getDeclaredMethod("getITelephony")
        method.isAccessible = true

        // If the returned object is not a TelephonyServiceProxy, the cast throws
        // ClassCastException and the function returns false.
        val telephonyService = method.invoke(telephonyManager) as TelephonyServiceProxy
        telephonyService.apply {
            // The ringer is silenced before answering; an exception from either call skips the
            // return true and ends in false.
            silenceRinger()
            answerRingingCall()
            GncsCoreUtil.debug("TelephonyUtil: answerCallPreQ -> ringing call accepted")
            return true
        }
    } catch (e: Exception) {
        GncsCoreUtil.logError("TelephonyUtil: answerCallPreQ", e)
    }

    return false
}

/**
 * Returns number of missed calls.
 *
 * @param context The application context.
 */
internal fun countMissedCalls(context: Context): Int {
    // Returns -1 both when the query yields no cursor and when it throws, so callers must read -1
    // as unknown, not as zero.
    try {
        val appContext = context.applicationContext
        val resolver = appContext.contentResolver
        // Counts call-log rows matching the selection; the sort order does not affect the count.
        val cursor = resolver.query(
            Uri.parse("content://call_log/calls"),
            null,
            "type = 3 AND new = 1",
            null,
            "date DESC"
        ) ?: return -1

        // use closes the cursor after its count is read, even if reading the count throws.
        return cursor.use { it.count }
    } catch (e: Exception) {
        GncsCoreUtil.logError("TelephonyUtil: countOfMissedCalls", e)
    }

    return -1
}

/**
 * Returns the list of registered dialer packages.
 *
 * @param context The application context.
 */
internal fun getDialerPackages(context: Context): List<String> {
    // Lists packages with an activity that handles ACTION_DIAL, minus one excluded package name; a
    // package with several such activities appears once per activity.
    try {
        val appContext = context.applicationContext
        val dialer = Intent(Intent.ACTION_DIAL)
        val activities = appContext.packageManager.queryIntentActivities(dialer, 0)
        return activities
            .filter { it.activityInfo.packageName != "com.zing.zalo" }
            .map { it.activityInfo.packageName }
    } catch (e: Exception) {
        // On any exception an empty list is returned, so isDialerPackage then reports false for
        // every package.
        return emptyList()
    }
}

/**
 * Uses TelecomManager.endCall on API 28 and higher; any exception yields false so the next
 * strategy runs.
 */
private fun rejectCallPie(context: Context): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        return false
    }

    try {
        val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager
            ?: return false

        telecomManager.endCall()
        GncsCoreUtil.debug("TelephonyUtil: rejectCallPie -> ringing call rejected")
        return true
    } catch (e: Exception) {
        GncsCoreUtil.logError("TelephonyUtil: rejectCallPie", e)
    }

    return false
}

/**
 * Both this function and rejectCallPie apply on API 28, so there this runs only if rejectCallPie
 * failed.
 */
private fun rejectCallPreQ(context: Context): Boolean {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        return false
    }

    try {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return false

        val clazz = Class.forName(telephonyManager.javaClass.name)
        val method = clazz.getDeclaredMethod("getITelephony")
        method.isAccessible = true

        val telephonyService = method.invoke(telephonyManager) as TelephonyServiceProxy
        telephonyService.apply {
            // A failure to silence the ringer is logged but does not stop endCall, whereas in
            // answerCallPreQ it aborts the answer.
            try {
                silenceRinger()
            } catch (e: Exception) {
                GncsCoreUtil.logError("TelephonyUtil.rejectCallPreQ -> silence ringer failed", e)
            }

            val result = endCall()
            GncsCoreUtil.debug("TelephonyUtil: rejectCallPreQ -> ${if (result) "ringing call rejected" else "failed to reject ringing call"}")
            // endCall's own result is returned, so false here lets rejectIncomingCall fall through
            // to rejectCallLollipop.
            return result
        }
    } catch (e: Exception) {
        GncsCoreUtil.logError("TelephonyUtil.rejectCallPreQ", e)
    }

    return false
}

/**
 * Rejects incoming call.
 *
 * @param context The application context.
 * @param sbn The status bar notification associated with the call.
 */
internal fun rejectIncomingCall(context: Context, sbn: StatusBarNotification? = null) {
    // For example, on API 28 rejectCallPie runs first, rejectCallPreQ only if that fails, and
    // rejectCallLollipop last; on API 30 rejectCallPreQ returns false at once.
    val appContext = context.applicationContext

    if (rejectCallPie(appContext)) {
        return
    }

    if (rejectCallPreQ(appContext)) {
        return
    }

    rejectCallLollipop(appContext, sbn)
}

/**
 * Sends an end-call key down and up pair to the telecom media session, then tries the
 * notification's reject action when sbn is given.
 */
private fun rejectCallLollipop(context: Context, sbn: StatusBarNotification?) {
    try {
        (context.getSystemService(Context.MEDIA_SESSION_SERVICE) as? MediaSessionManager)?.let { manager ->
            ComponentName(context, GNCSListenerService::class.java).let { component ->
                manager.getActiveSessions(component)?.firstOrNull { controller ->
                    "com.android.server.telecom" == controller.packageName
                }?.let { controller ->
                    controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENDCALL))
                    controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENDCALL))
                    GncsCoreUtil.debug("TelephonyUtil: rejectCallLollipop -> KEYCODE_HEADSETHOOK sent")
                }
            }
        }
    } catch (e: Exception) {
        GncsCoreUtil.logError("TelephonyUtil: rejectCallLollipop", e)
    }

    // Runs even after a successful key dispatch; sbn is null when reached through rejectCall.
    sbn?.let { rejectCallByNotification(context, it) }
}

/**
 * Builds the dialer list again through the package manager on every call.
 */
internal fun isDialerPackage(context: Context, packageName: String): Boolean {
    return getDialerPackages(context).any { it == packageName }
}

/**
 * Sends a call notification's reject action only if its package is a registered dialer and it has
 * actions.
 */
private fun rejectCallByNotification(context: Context, sbn: StatusBarNotification) {
    val packageName = sbn.packageName
    if (packageName.isNullOrEmpty()) {
        GncsCoreUtil.debug("TelephonyUtil: rejectCallByNotification -> failed to get package name from the notification")
        return
    }

    if (!isDialerPackage(context, packageName)) {
        GncsCoreUtil.debug("TelephonyUtil: rejectCallByNotification -> notification '${packageName}' does not belong to dialer package")
        return
    }

    val actions = sbn.notification?.actions
    if (actions.isNullOrEmpty()) {
        GncsCoreUtil.debug("TelephonyUtil: rejectCallByNotification -> failed to get actions from the notification")
        return
    }

    // selectIndex picks the reject position from the action count; the result is range-checked, so
    // an unusable index only logs and returns.
    val index = BaseNotificationMapper.selectIndex(false, actions.size)
    if (index < 0 || index >= actions.size) {
        GncsCoreUtil.debug("TelephonyUtil: rejectCallByNotification -> failed to get reject action index from the notification")
        return
    }

    try {
        // A null action or PendingIntent is skipped, and send passes no fill-in intent.
        actions[index]?.actionIntent?.send(context, 0, null)
    } catch (e: Exception) {
        GncsCoreUtil.logError("TelephonyUtil: rejectCallByNotification -> failed to send reject action", e)
    }
}

/**
 * Rejects incoming call.
 * Wrapper for rejectIncomingCall without a notification.
 *
 * @param context The application context.
 */
internal fun rejectCall(context: Context) {
    // Passes no notification, so the notification-action fallback in rejectCallLollipop never
    // runs.
    rejectIncomingCall(context)
}
