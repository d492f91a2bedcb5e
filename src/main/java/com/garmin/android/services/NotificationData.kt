/*
 * Describes the foreground service notification as a parcelable value whose display fields are all
 * nullable, with null meaning "not given". merge lays a partial update over the current
 * notification field by field with the elvis operator and keeps the current id, so callers send
 * only what changed. initialNotification builds the starting value with only the id, title, text
 * and small icon set. Because null always means "keep", merging can never clear a field that is
 * set back to null.
 */
package com.garmin.android.services

import android.app.PendingIntent
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the foreground service notification shows. A null field is unset: an update merged onto the
 * current notification keeps the current value for it.
 */
@Parcelize
data class NotificationData(
    val notificationId: Int = DEFAULT_NOTIFICATION_ID,
    val contentTitle: String? = null,
    val contentText: String? = null,
    val smallIcon: Int? = null,
    val largeIcon: Int? = null,
    val color: Int? = null,
    val contentIntent: PendingIntent? = null,
    val firstAction: NotificationAction? = null,
    val secondAction: NotificationAction? = null,
    val thirdAction: NotificationAction? = null,
    val progress: Int? = null,
    val progressMax: Int? = null,
    val indeterminate: Boolean? = null
) : Parcelable {

    /**
     * Returns this update laid over [current]: set fields of this win, the id stays the current one.
     */
    fun merge(current: NotificationData): NotificationData = NotificationData(
        notificationId = current.notificationId,
        contentTitle = contentTitle ?: current.contentTitle,
        contentText = contentText ?: current.contentText,
        smallIcon = smallIcon ?: current.smallIcon,
        largeIcon = largeIcon ?: current.largeIcon,
        color = color ?: current.color,
        contentIntent = contentIntent ?: current.contentIntent,
        firstAction = firstAction ?: current.firstAction,
        secondAction = secondAction ?: current.secondAction,
        thirdAction = thirdAction ?: current.thirdAction,
        progress = progress ?: current.progress,
        progressMax = progressMax ?: current.progressMax,
        indeterminate = indeterminate ?: current.indeterminate
    )

    companion object {
        // This is the default id of both the constructor and initialNotification. merge ignores
        // the update's id, so an update left at this default still lands on a notification that
        // started with another id.
        const val DEFAULT_NOTIFICATION_ID = 10717

        /**
         * The notification the foreground service starts with.
         */
        fun initialNotification(
            notificationId: Int = DEFAULT_NOTIFICATION_ID,
            title: String? = null,
            message: String? = null,
            smallIcon: Int? = null
        ): NotificationData = NotificationData(
            notificationId = notificationId,
            contentTitle = title,
            contentText = message,
            smallIcon = smallIcon
        )
    }
}
