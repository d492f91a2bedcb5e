package com.garmin.health.sleep

import android.os.Parcel
import com.google.gson.annotations.SerializedName

/**
 * level is the numeric code for each constant. INVALID uses 255 rather than following on from 4.
 */
enum class SleepLevel(val level: Int) {

    @SerializedName("unmeasurable")
    UNMEASURABLE(0),

    @SerializedName("awake")
    AWAKE(1),

    @SerializedName("light")
    LIGHT(2),

    @SerializedName("deep")
    DEEP(3),

    @SerializedName("rem")
    REM(4),

    @SerializedName("invalid")
    INVALID(255);

    /** The FIT sleep_level value. */
    @JvmField
    val code: Short = level.toShort()

    companion object {
        private val SIZE_ESTIMATE: Long

        /** The level with this FIT sleep_level value, INVALID when none has it. */
        @JvmStatic
        fun fromCode(code: Short): SleepLevel = values().firstOrNull { it.level == code.toInt() } ?: INVALID

        fun getSizeEstimate(): Long {
            return SIZE_ESTIMATE
        }

        // Estimates the parcel size of a string sized after the longest SleepResultType name.
        init {
            // For a longest name of 5 letters, IntRange(0, 5) yields 6 "C"s joined by ", ", a
            // 16-character string. With no constants the string is just "C".
            val length =
                SleepResultType.values().maxByOrNull { it.name.length }?.name?.length ?: 0
            val s = (IntRange(0, length).joinToString { "C" })
            val parcel = Parcel.obtain()
            parcel.writeString(s)
            SIZE_ESTIMATE = parcel.dataSize().toLong()
            parcel.recycle()
        }
    }
}
