/*
 * A parcelable notification button made of a label, an icon resource and the PendingIntent fired
 * by addAction.
 */
package com.garmin.android.services

import android.app.PendingIntent
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationAction(
    val actionText: String,
    val iconRes: Int,
    val actionIntent: PendingIntent
) : Parcelable
