/*
 * Lists the kinds of sleep result, with the Gson names "enhanced" and "motionBased". The companion
 * measures a string one character longer than the longest name: MOTION_BASED has 12 characters, so
 * 0..12 writes 13 'C's.
 */
package com.garmin.health.sleep

import android.os.Parcel
import com.google.gson.annotations.SerializedName

enum class SleepResultType {
    @SerializedName("enhanced")
    ENHANCED,

    @SerializedName("motionBased")
    MOTION_BASED;
    companion object {
        /**
         * Parcel size of a placeholder string sized after the longest entry name.
         */
        val parcelSize: Long

        init {
            val stringSize = (values().maxOfOrNull { it.name.length } ?: 0).let { maxLength ->
                (0..maxLength).joinToString(transform = { 'C'.toString() })
            }
            val parcel = Parcel.obtain()
            parcel.writeString(stringSize)
            parcelSize = parcel.dataSize().toLong()
            parcel.recycle()
        }
    }
}
