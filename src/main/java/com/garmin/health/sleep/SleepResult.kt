/*
 * Holds a sleep record (start and end times, per-level intervals, assessments, restless moments,
 * and result and source types) and moves it through Android parcels and Gson JSON. A record is
 * built from values directly, rebuilt from a parcel, or converted from a LegacySleepResult.
 * Conversion reads the legacy epoch seconds as UTC local times and flattens its per-level second
 * lists into one interval list sorted by start. writeToParcel and the parcel constructor must keep
 * the same field order. Equality and hashing compare times to the whole second in UTC.
 */
package com.garmin.health.sleep

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.internal.AbstractSyncData
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Extends AbstractSyncData; getLocalDate and getLocalTime below derive their values from endTime.
 */
class SleepResult : AbstractSyncData, Parcelable {
    constructor(
        startTime: LocalDateTime,
        endTime: LocalDateTime,
        sleepResultType: SleepResultType,
        sleepSourceType: SleepSourceType,
        sleepData: List<SleepIntervalData>,
        sleepAssessmentData: List<SleepAssessmentData>,
        sleepRestlessMoments: List<LocalDateTime>
    ) : super() {
        this.startTime = startTime
        this.endTime = endTime
        this.sleepResultType = sleepResultType
        this.sleepSourceType = sleepSourceType
        this.sleepIntervalData = sleepData
        this.sleepAssessmentData = sleepAssessmentData
        this.sleepRestlessMoments = sleepRestlessMoments
    }

    /**
     * The legacy form carries no restless moments, so that list starts empty. Its timestamps are
     * epoch seconds read as UTC, so a startTimestamp of 3600 becomes 01:00:00 on the epoch day.
     */
    constructor(legacySleepResult: LegacySleepResult) : super() {
        this.sleepRestlessMoments = ArrayList()

        this.startTime = Instant.ofEpochSecond(legacySleepResult.startTimestamp).atZone(
            ZoneOffset.UTC
        ).toLocalDateTime()
        this.endTime = Instant.ofEpochSecond(legacySleepResult.endTimestamp).atZone(
            ZoneOffset.UTC
        ).toLocalDateTime()
        // A null legacy assessment gives an empty list, otherwise a one-element list.
        sleepAssessmentData = when (val sleepAssessment = legacySleepResult.sleepAssessment) {
            null -> {
                listOf()
            }

            else -> {
                listOf(SleepAssessmentData(sleepAssessment))
            }
        }

        // Intervals are appended grouped by level (awake, light, deep, rem), each built relative
        // to startTime. A null map or null level list adds nothing.
        val sleepDataList = mutableListOf<SleepIntervalData>()

        // Ensure null safety when accessing sleepLevelMap
        val sleepLevelMap = legacySleepResult.sleepLevelMap

        // Awake intervals
        sleepLevelMap?.awake?.forEach { legacySleepSecond ->
            sleepDataList.add(SleepIntervalData(this.startTime, legacySleepSecond, SleepLevel.AWAKE))
        }

        // Light sleep intervals
        sleepLevelMap?.lightSleep?.forEach { legacySleepSecond ->
            sleepDataList.add(SleepIntervalData(this.startTime, legacySleepSecond, SleepLevel.LIGHT))
        }

        // Deep sleep intervals
        sleepLevelMap?.deepSleep?.forEach { legacySleepSecond ->
            sleepDataList.add(SleepIntervalData(this.startTime, legacySleepSecond, SleepLevel.DEEP))
        }

        // REM sleep intervals
        sleepLevelMap?.remSleep?.forEach { legacySleepSecond ->
            sleepDataList.add(SleepIntervalData(this.startTime, legacySleepSecond, SleepLevel.REM))
        }

        // Sorting merges the level groups into time order: an awake interval at 02:00 and a light
        // one at 01:00 end up light first. sortedWith is stable, so intervals with equal starts
        // keep the level order above.
        sleepIntervalData = sleepDataList.sortedWith(
            StartTimeComparator()
        )

        // The else branch gives the same server-enhanced pair as ENHANCED_REM_SLEEP, so every
        // legacy type not listed maps to it.
        when (legacySleepResult.sleepResultType) {
            LegacySleepResultType.ENHANCED_ON_DEVICE -> {
                this.sleepSourceType = SleepSourceType.DEVICE
                this.sleepResultType = SleepResultType.ENHANCED
            }

            LegacySleepResultType.ENHANCED_REM_SLEEP -> {
                this.sleepSourceType = SleepSourceType.SERVER
                this.sleepResultType = SleepResultType.ENHANCED
            }

            LegacySleepResultType.LEGACY_MOTION_BASED -> {
                this.sleepSourceType = SleepSourceType.SERVER
                this.sleepResultType = SleepResultType.MOTION_BASED
            }

            else -> {
                this.sleepSourceType = SleepSourceType.SERVER
                this.sleepResultType = SleepResultType.ENHANCED
            }

        }
    }

    /**
     * Orders intervals by ascending startTime through compareValues.
     */
    private class StartTimeComparator : kotlin.Comparator<SleepIntervalData> {
        override fun compare(sleep_data_1: SleepIntervalData, sleep_data_2: SleepIntervalData): Int {
            return compareValues(sleep_data_1.startTime, sleep_data_2.startTime)
        }

    }

    @SerializedName("sleepIntervalData")
    val sleepIntervalData: List<SleepIntervalData>

    @SerializedName("sleepAssessmentData")
    val sleepAssessmentData: List<SleepAssessmentData>

    @SerializedName("sleepRestlessMoments")
    val sleepRestlessMoments: List<LocalDateTime>

    /**
     * The JSON key for this LocalDateTime is "startTimestamp", not the property name; endTime
     * likewise uses "endTimestamp".
     */
    @SerializedName("startTimestamp")
    val startTime: LocalDateTime

    @SerializedName("endTimestamp")
    val endTime: LocalDateTime

    @SerializedName("sleepResultType")
    val sleepResultType: SleepResultType

    @SerializedName("sleepSourceType")
    val sleepSourceType: SleepSourceType

    companion object CREATOR : Parcelable.Creator<SleepResult> {
        // Parcel size of the fixed part: super data, both timestamps and both enums
        val baseSize: Long

        /**
         * Runs once when the companion is first used. It writes the size placeholder and two
         * current timestamps to a scratch parcel and takes the byte count. It then adds both
         * enums' parcelSize, which first runs their own companion init.
         */
        init {
            val parcel = Parcel.obtain()
            writeSuperAndTimes(parcel)
            baseSize = parcel.dataSize() + getEnumSizes()
            parcel.recycle()
        }

        override fun createFromParcel(parcel: Parcel): SleepResult {
            return SleepResult(parcel)
        }

        override fun newArray(size: Int): Array<SleepResult?> {
            return arrayOfNulls(size)
        }

        private fun getEnumSizes(): Long {
            return SleepResultType.parcelSize +
                    SleepSourceType.parcelSize
        }

        private fun writeSuperAndTimes(parcel: Parcel) {
            AbstractSyncData.writeSizePlaceholder(parcel)
            ParcelHelper.writeLocalDateTime(parcel, LocalDateTime.now())
            ParcelHelper.writeLocalDateTime(parcel, LocalDateTime.now())
        }
    }


    /**
     * Lists are compared with their own equals. Times are compared as UTC epoch seconds, so
     * 01:00:00.2 and 01:00:00.9 count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SleepResult) return false

        val that: SleepResult = other

        if (this.sleepIntervalData != that.sleepIntervalData) return false
        if (this.sleepAssessmentData != that.sleepAssessmentData) return false
        if (this.startTime.toEpochSecond(ZoneOffset.UTC) != that.startTime.toEpochSecond(ZoneOffset.UTC)) return false
        if (this.endTime.toEpochSecond(ZoneOffset.UTC) != that.endTime.toEpochSecond(ZoneOffset.UTC)) return false
        if (this.sleepResultType != that.sleepResultType) return false
        if (this.sleepSourceType != that.sleepSourceType) return false
        // The size check comes first so the indexed loop cannot run past the other list. Any
        // exception inside the loop makes the result false.
        if (this.sleepRestlessMoments.size != that.sleepRestlessMoments.size) return false

        try {
            for (index in this.sleepRestlessMoments.indices) {
                if (sleepRestlessMoments[index].toEpochSecond(ZoneOffset.UTC) != other.sleepRestlessMoments[index].toEpochSecond(
                        ZoneOffset.UTC
                    )
                ) return false
            }
        } catch (exception: Exception) {
            return false
        }

        return true
    }

    /**
     * Packs endTime's date as yyyymmdd: year Y, month 3 and day 7 give Y*10000 + 307.
     */
    override fun getLocalDate(): Int {
        return 10000 * this.endTime.year + 100 * this.endTime.monthValue + this.endTime.dayOfMonth
    }

    /**
     * Packs endTime's time as hhmmss: 23:05:09 gives 230509.
     */
    override fun getLocalTime(): Int {
        return 10000 * this.endTime.hour + 100 * this.endTime.minute + this.endTime.second
    }

    /**
     * Hashes the same values equals compares, with times reduced to UTC epoch seconds, so objects
     * that are equal also hash equal.
     */
    override fun hashCode(): Int {
        var result: Int = sleepIntervalData.hashCode()
        result = 31 * result + this.sleepAssessmentData.hashCode()
        result = 31 * result + this.sleepRestlessMoments.map { it.toEpochSecond(ZoneOffset.UTC) }.hashCode()
        result = 31 * result + this.startTime.toEpochSecond(ZoneOffset.UTC).hashCode()
        result = 31 * result + this.endTime.toEpochSecond(ZoneOffset.UTC).hashCode()
        result = 31 * result + this.sleepResultType.hashCode()
        result = 31 * result + this.sleepSourceType.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This member extension is visible only inside SleepResult. It measures a parcel holding
     * LocalDateTime.now() rather than the receiver, so every restless moment counts the same byte
     * count.
     */
    fun LocalDateTime.estimateSize(): Long {
        val parcel = Parcel.obtain()
        ParcelHelper.writeLocalDateTime(parcel, LocalDateTime.now())
        val size = parcel.dataSize().toLong()
        parcel.recycle()
        return size
    }

    /**
     * Adds each element's own estimate to the fixed baseSize; an empty list adds 0.
     */
    fun estimateSize(): Long {
        val intervalSize = sleepIntervalData.sumOf { it.estimateSize() }
        val assessmentSize = sleepAssessmentData.sumOf { it.estimateSize() }
        val elapsedRestlessSize = sleepRestlessMoments.sumOf { it.estimateSize() }

        return baseSize +
                intervalSize +
                assessmentSize +
                elapsedRestlessSize
    }

    /**
     * The parcel constructor reads these fields back in exactly this order, so the two must change
     * together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(this.sleepIntervalData)
        parcel.writeTypedList(this.sleepAssessmentData)
        ParcelHelper.writeLocalDateTimeList(parcel, this.sleepRestlessMoments)
        ParcelHelper.writeLocalDateTime(parcel, this.startTime)
        ParcelHelper.writeLocalDateTime(parcel, this.endTime)
        ParcelHelper.writeEnum(parcel, this.sleepResultType)
        ParcelHelper.writeEnum(parcel, this.sleepSourceType)
    }


    /**
     * Reads in the order writeToParcel writes. A null typed list becomes empty, and the two enum
     * reads are cast to their expected types.
     */
    constructor(parcel: Parcel) {
        this.sleepIntervalData = parcel.createTypedArrayList(SleepIntervalData.CREATOR) ?: ArrayList()
        this.sleepAssessmentData = parcel.createTypedArrayList(SleepAssessmentData.CREATOR) ?: ArrayList()
        this.sleepRestlessMoments = ParcelHelper.readLocalDateTimeList(parcel)
        this.startTime = ParcelHelper.readLocalDateTime(parcel)
        this.endTime = ParcelHelper.readLocalDateTime(parcel)
        this.sleepResultType = ParcelHelper.readEnum(parcel, SleepResultType::class.java) as SleepResultType

        this.sleepSourceType = ParcelHelper.readEnum(parcel, SleepSourceType::class.java) as SleepSourceType
    }

}
