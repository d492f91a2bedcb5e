/*
 * Lists where a sleep result was computed, with the Gson names "server" and "device". Its
 * companion measures the same placeholder as SleepResultType: the longest name, MOTION_BASED, has
 * 12 characters, so the inclusive range 0..12 gives 13.
 */
package com.garmin.health.sleep

import android.os.Parcel
import com.google.gson.annotations.SerializedName

enum class SleepSourceType {
    @SerializedName("server")
    SERVER,

    @SerializedName("device")
    DEVICE;
    companion object {
        /**
         * Parcel size of a placeholder string sized after the longest SleepResultType entry name.
         */
        val parcelSize: Long

        init {
            val stringSize = (SleepResultType.values().maxOfOrNull { it.name.length } ?: 0).let { maxLength ->
                (0..maxLength).joinToString(transform = { 'C'.toString() })
            }
            val parcel = Parcel.obtain()
            parcel.writeString(stringSize)
            parcelSize = parcel.dataSize().toLong()
            parcel.recycle()
        }
    }
}
