/*
 * Holds one span of sleep at a single SleepLevel between a start and an end LocalDateTime. It can
 * be built directly, from second offsets against a reference time, or from a Parcel. writeToParcel
 * and the Parcel constructor share the order start, end, level. The companion estimates the parcel
 * size from two sample times plus SleepLevel's own size estimate.
 */
package com.garmin.health.sleep

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime

class SleepIntervalData : Parcelable {
    @SerializedName("startTimestamp")
    val startTime: LocalDateTime
    @SerializedName("endTimestamp")
    val endTime: LocalDateTime
    @SerializedName("sleepLevel")
    val sleepLevel: SleepLevel

    constructor(startTime: LocalDateTime, endTime: LocalDateTime, sleepLevel: SleepLevel) {
        this.startTime = startTime
        this.endTime = endTime
        this.sleepLevel = sleepLevel
    }

    internal constructor(
        referenceTime: LocalDateTime, sleepInterval: SleepInterval, sleepLevel: SleepLevel
    ) {
        // Offsets are seconds after referenceTime. With a reference of 22:00, a startSecond of 60
        // and an endSecond of 3660 give 22:01 to 23:01.
        startTime = referenceTime.plusSeconds(sleepInterval.startSecond)
        endTime = referenceTime.plusSeconds(sleepInterval.endSecond)
        this.sleepLevel = sleepLevel
    }

    constructor(parcel: Parcel) {
        startTime = ParcelHelper.readLocalDateTime(parcel)
        endTime = ParcelHelper.readLocalDateTime(parcel)
        // Reads follow the order of writeToParcel: start, then end, then level.
        sleepLevel = ParcelHelper.readEnum(parcel, SleepLevel::class.java) as SleepLevel
    }

    fun estimateSize(): Long {
        return SIZE_ESTIMATE
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SleepIntervalData) return false

        // Equality needs all three fields to match, and hashCode below combines the same three, so
        // the two stay consistent.
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (sleepLevel != other.sleepLevel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + sleepLevel.hashCode()
        return result
    }

    override fun toString(): String {
        return "SleepInterval{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", sleepLevel=" + sleepLevel +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeLocalDateTime(dest, startTime)
        ParcelHelper.writeLocalDateTime(dest, endTime)
        ParcelHelper.writeEnum(dest, sleepLevel)
    }

    companion object CREATOR : Parcelable.Creator<SleepIntervalData> {
        private val SIZE_ESTIMATE: Long

        // The size estimate is the parcel size of the sample times plus the sleep level estimate.
        init {
            val parcel = Parcel.obtain()
            writeSample(parcel)
            // writeSample writes only the two times. The level's share comes from defaultSize,
            // which is SleepLevel's estimate for a string as long as the longest SleepResultType
            // name.
            SIZE_ESTIMATE = parcel.dataSize() + defaultSize
            parcel.recycle()
        }

        override fun createFromParcel(parcel: Parcel): SleepIntervalData {
            return SleepIntervalData(parcel)
        }

        override fun newArray(size: Int): Array<SleepIntervalData?> {
            return arrayOfNulls(size)
        }

        fun getSizeEstimate(): Long {
            return SIZE_ESTIMATE
        }

        /**
         * Read only by the init block above, so SleepLevel's estimate is fetched once, when this
         * companion is initialised.
         */
        private val defaultSize: Long
            get() = SleepLevel.getSizeEstimate()

        /**
         * Keep this in step with the two time writes in writeToParcel, or the estimate will drift
         * from real parcels.
         */
        private fun writeSample(dest: Parcel) {
            ParcelHelper.writeLocalDateTime(dest, LocalDateTime.now())
            ParcelHelper.writeLocalDateTime(dest, LocalDateTime.now())
        }
    }
}
