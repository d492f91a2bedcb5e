/*
 * Parcelable channel settings; a null name or description falls back to string resources, and
 * channelId has a default.
 */
package com.garmin.android.services

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationChannelConfiguration @JvmOverloads constructor(
    val name: String? = null,
    val description: String? = null,
    val channelId: String = "ForegroundServiceChannel"
) : Parcelable
