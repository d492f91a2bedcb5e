@file:JvmName("SystemNotificationUtil")

package com.garmin.health

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.garmin.android.gncs.settings.GNCSNotificationAccessActivity
import com.garmin.android.util.DoNotAskPermissionAgainReceiver

// Helpers for handling notifications that come from the SDK.

private const val SERVICE_NOTIFICATION_ID = 98
/**
 * Both notification ids post to the same channel. cancelServiceNotEnabledNotification removes only
 * the one posted under SERVICE_NOTIFICATION_ID.
 */
private const val ACCESS_REQUIRED_NOTIFICATION_ID = 99
private const val ACCESS_REQUIRED_CHANNEL_ID = "access_required"

/**
 * The icon to be used for notifications. Setting this value is optional, the SDK will just use its
 * own logo if it isn't set.  The value is read when a notification is built, so it has no effect on
 * notifications that were built before it was set.
 * <p>
 * A drawable resource id should be passed in (ex.: R.drawable.your_icon_name).
 */
var iconResId: Int = R.drawable.health_logo

/**
 * Helper method to determine whether devices have been associated.
 * @return true if there is a device associated, false otherwise
 */
private fun isCompanionDeviceAssociated(context: Context) : Boolean {
    // The companion device service exists only from API 26. Older devices always report no
    // association and are sent to the system settings screen instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return false
    }
    val manager = context
            .getSystemService(Context.COMPANION_DEVICE_SERVICE) as? CompanionDeviceManager
    // A missing service or a null association list counts as not associated.
    return (manager?.associations?.isNotEmpty()) ?: false
}

fun showAccessRequiredNotification(appContext: Context) {
    // build notification
    val title = appContext.getString(R.string.notification_access_required)
    val message = appContext.getString(R.string.missing_sms_permission)
    val builder = buildNotification(appContext, ACCESS_REQUIRED_CHANNEL_ID, title, message)

    // The package URI opens this app's own details page in system settings.
    val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", appContext.packageName, null)
    }

    builder.addAction(
            0,
            appContext.getString(R.string.open_settings),
            PendingIntent.getActivity(
                    appContext, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
    )

    // display notification
    createNotificationChannel(appContext, ACCESS_REQUIRED_CHANNEL_ID, appContext.getString(R.string.notification_access_required))
            .notify(ACCESS_REQUIRED_NOTIFICATION_ID, builder.build())
}

fun showServiceNotEnabledNotification(appContext: Context, notificationAccessEnabled: Boolean) {
    // build notification
    val messageResId = if (notificationAccessEnabled) {
        R.string.notification_access_terminated_message
    } else {
        R.string.notification_access_required_message
    }
    val message = appContext.getString(messageResId)
    val title = appContext.getString(R.string.notification_access_required)
    val builder = buildNotification(appContext, ACCESS_REQUIRED_CHANNEL_ID, title, message)

    // setup the action handler
    val intentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    val intent: Intent?
    // Decide which intent the user should be taken to for the notification.
    // If notification access is enabled but the service is not bound,
    // always open the notification access settings.
    if (notificationAccessEnabled) {
        GncsCoreUtil.debug("SystemNotificationUtil.showServiceNotEnabledNotification -> using device settings because notification access is enabled but service is not bound")
        intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
    } else {
        // If companion devices are associated, display the smart setting dialog
        if (isCompanionDeviceAssociated(appContext)) {
            GncsCoreUtil.debug("SystemNotificationUtil.showServiceNotEnabledNotification -> using smart notification dialog because there are linked devices")
            // This is an explicit intent, so it opens the in-app access dialog rather than a
            // system screen.
            intent = Intent(appContext, GNCSNotificationAccessActivity::class.java)
        } else {
            // Otherwise open the device settings
            GncsCoreUtil.debug("SystemNotificationUtil.showServiceNotEnabledNotification -> using device settings because there are no linked devices")
            intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        }
    }

    // From API 31, every PendingIntent must declare mutability, which is why each one here is
    // created with FLAG_IMMUTABLE.
    builder.setContentIntent(PendingIntent.getActivity(appContext, 0, intent, intentFlags or PendingIntent.FLAG_IMMUTABLE))
            .addAction(0, appContext.getString(R.string.button_dont_ask_again),
                    PendingIntent.getBroadcast(appContext, 0, Intent(appContext, DoNotAskPermissionAgainReceiver::class.java), PendingIntent.FLAG_IMMUTABLE))

    // display notification
    createNotificationChannel(appContext, ACCESS_REQUIRED_CHANNEL_ID, appContext.getString(R.string.notification_access_required))
            .notify(SERVICE_NOTIFICATION_ID, builder.build())
}

/**
 * Only the service-not-enabled notification is cancelled; the access-required one remains.
 */
fun cancelServiceNotEnabledNotification(appContext: Context) {
    NotificationManagerCompat.from(appContext).cancel(SERVICE_NOTIFICATION_ID)
}

private fun createNotificationChannel(appContext: Context, channelId: String, channelName: String): NotificationManagerCompat {
    val notificationManager = NotificationManagerCompat.from(appContext)

    // Channels exist only from API 26, so older versions get the manager without a channel and
    // ignore the builder's channel id. Creating an existing channel again does not change its
    // importance.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(notificationChannel)
    }
    return notificationManager
}

private fun buildNotification(appContext: Context, channelId: String, title: String, text: String): NotificationCompat.Builder {
    // Auto-cancel removes the notification when tapped. Priority and vibration take effect before
    // API 26, where there is no channel importance. The vibration pattern waits 500 ms, then
    // vibrates for 1000 ms, and iconResId is read at this point.
    return NotificationCompat.Builder(appContext, channelId)
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_RECOMMENDATION)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(iconResId)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setVibrate(longArrayOf(500, 1000))
}
