package com.garmin.android.services

import android.content.pm.ServiceInfo
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How the foreground service is started: its foreground service type (API 29+).
 */
@Parcelize
data class ServiceConfiguration @JvmOverloads constructor(
    val foregroundServiceType: Int =
        ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE or ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
) : Parcelable
