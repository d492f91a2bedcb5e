/*
 * Holds one sleep assessment: a start time, an end time and a set of integer scores and counts. It
 * can be filled from a decoded assessment message, from a SleepAssessment with epoch-second
 * timestamps, or from a Parcel. The two non-parcel constructors turn each missing value into 0,
 * except interruptionsScore, which stays null. writeToParcel and the Parcel constructor share one
 * fixed field order. The companion writes a sample in that same layout once and uses its size as
 * the per-instance size estimate.
 */
package com.garmin.health.sleep

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.SleepAssessmentMesg
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Every property is a val that exactly one of the three constructors sets, so an instance does not
 * change after it is built.
 */
class SleepAssessmentData : Parcelable {
    @SerializedName("startTimestamp")
    val startTime: LocalDateTime
    @SerializedName("endTimestamp")
    val endTime: LocalDateTime
    @SerializedName("awakeningsCount")
    val awakeningsCount: Int
    @SerializedName("awakeningsCountScore")
    val awakeningsCountScore: Int
    @SerializedName("awakeTimeScore")
    val awakeTimeScore: Int
    @SerializedName("combinedAwakeScore")
    val combinedAwakeScore: Int
    @SerializedName("deepSleepScore")
    val deepSleepScore: Int
    @SerializedName("lightSleepScore")
    val lightSleepScore: Int
    @SerializedName("remSleepScore")
    val remSleepScore: Int
    @SerializedName("overallSleepScore")
    val overallSleepScore: Int
    @SerializedName("sleepDurationScore")
    val sleepDurationScore: Int
    @SerializedName("sleepQualityScore")
    val sleepQualityScore: Int
    @SerializedName("sleepRecoveryScore")
    val sleepRecoveryScore: Int
    @SerializedName("sleepRestlessnessScore")
    val sleepRestlessnessScore: Int
    /**
     * The field is null when built from a [SleepAssessment].
     */
    @SerializedName("interruptionsScore")
    val interruptionsScore: Int?

    internal constructor(
        assessment: SleepAssessmentMesg,
        startTime: LocalDateTime,
        endTime: LocalDateTime
    ) {
        // The times come from the caller, not the message, so the caller picks the time base. Each
        // score the message lacks becomes 0, which can't be told apart from a real score of 0.
        this.startTime = startTime
        this.endTime = endTime
        this.awakeningsCount = assessment.awakeningsCount?.toInt() ?: 0
        this.awakeningsCountScore = assessment.awakeningsCountScore?.toInt() ?: 0
        this.awakeTimeScore = assessment.awakeTimeScore?.toInt() ?: 0
        this.combinedAwakeScore = assessment.combinedAwakeScore?.toInt() ?: 0
        this.deepSleepScore = assessment.deepSleepScore?.toInt() ?: 0
        this.lightSleepScore = assessment.lightSleepScore?.toInt() ?: 0
        this.remSleepScore = assessment.remSleepScore?.toInt() ?: 0
        this.overallSleepScore = assessment.overallSleepScore?.toInt() ?: 0
        this.sleepDurationScore = assessment.sleepDurationScore?.toInt() ?: 0
        this.sleepQualityScore = assessment.sleepQualityScore?.toInt() ?: 0
        this.sleepRecoveryScore = assessment.sleepRecoveryScore?.toInt() ?: 0
        this.sleepRestlessnessScore = assessment.sleepRestlessnessScore?.toInt() ?: 0
        // This one is kept nullable, so an absent interruptions score stays distinct from 0,
        // unlike the fields above.
        this.interruptionsScore = assessment.interruptionsScore?.toInt()
    }

    internal constructor(assessment: SleepAssessment) {
        // Epoch seconds are read as UTC wall-clock time, so a startTimestamp of 0 gives
        // 1970-01-01T00:00 whatever the device's zone is.
        startTime = Instant.ofEpochSecond(assessment.startTimestamp).atZone(ZoneOffset.UTC).toLocalDateTime()
        endTime = Instant.ofEpochSecond(assessment.endTimestamp).atZone(ZoneOffset.UTC).toLocalDateTime()
        awakeningsCount = assessment.awakeningsCount?.toInt() ?: 0
        awakeTimeScore = assessment.awakeTimeScore?.toInt() ?: 0
        awakeningsCountScore = assessment.awakeningsCountScore?.toInt() ?: 0
        combinedAwakeScore = assessment.combinedAwakeScore?.toInt() ?: 0
        deepSleepScore = assessment.deepSleepScore?.toInt() ?: 0
        lightSleepScore = assessment.lightSleepScore?.toInt() ?: 0
        overallSleepScore = assessment.overallSleepScore?.toInt() ?: 0
        remSleepScore = assessment.remSleepScore?.toInt() ?: 0
        sleepDurationScore = assessment.sleepDurationScore?.toInt() ?: 0
        sleepQualityScore = assessment.sleepQualityScore?.toInt() ?: 0
        sleepRecoveryScore = assessment.sleepRecoveryScore?.toInt() ?: 0
        sleepRestlessnessScore = assessment.sleepRestlessnessScore?.toInt() ?: 0
        // A SleepAssessment source carries no interruptions score, so the field is always null
        // when built this way.
        interruptionsScore = null
    }

    constructor(parcel: Parcel) {
        // Reads must follow writeToParcel field for field. Swapping two readInt calls here would
        // silently exchange those scores rather than fail.
        startTime = ParcelHelper.readLocalDateTime(parcel)
        endTime = ParcelHelper.readLocalDateTime(parcel)
        awakeningsCount = parcel.readInt()
        awakeningsCountScore = parcel.readInt()
        awakeTimeScore = parcel.readInt()
        combinedAwakeScore = parcel.readInt()
        deepSleepScore = parcel.readInt()
        lightSleepScore = parcel.readInt()
        remSleepScore = parcel.readInt()
        overallSleepScore = parcel.readInt()
        sleepDurationScore = parcel.readInt()
        sleepQualityScore = parcel.readInt()
        sleepRecoveryScore = parcel.readInt()
        sleepRestlessnessScore = parcel.readInt()
        // Read through ParcelHelper because the value may be null, pairing with writeInteger in
        // writeToParcel.
        interruptionsScore = ParcelHelper.readInteger(parcel)
    }

    /**
     * Returns the same class-wide figure for every instance; it does not measure this object's own
     * contents.
     */
    fun estimateSize(): Long {
        return SIZE_ESTIMATE
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SleepAssessmentData) return false

        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (awakeningsCount != other.awakeningsCount) return false
        if (awakeningsCountScore != other.awakeningsCountScore) return false
        if (awakeTimeScore != other.awakeTimeScore) return false
        if (combinedAwakeScore != other.combinedAwakeScore) return false
        if (deepSleepScore != other.deepSleepScore) return false
        if (lightSleepScore != other.lightSleepScore) return false
        if (overallSleepScore != other.overallSleepScore) return false
        if (remSleepScore != other.remSleepScore) return false
        if (sleepDurationScore != other.sleepDurationScore) return false
        if (sleepQualityScore != other.sleepQualityScore) return false
        if (sleepRecoveryScore != other.sleepRecoveryScore) return false
        if (sleepRestlessnessScore != other.sleepRestlessnessScore) return false
        // A null interruptions score is compared as -1, so two nulls count as equal.
        if ((interruptionsScore ?: -1) != (other.interruptionsScore ?: -1)) return false

        return true
    }

    /**
     * interruptionsScore is not part of the hash. Equal objects still hash alike, and objects that
     * differ only in that score share a hash.
     */
    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + awakeningsCount
        result = 31 * result + awakeningsCountScore
        result = 31 * result + awakeTimeScore
        result = 31 * result + combinedAwakeScore
        result = 31 * result + deepSleepScore
        result = 31 * result + lightSleepScore
        result = 31 * result + overallSleepScore
        result = 31 * result + remSleepScore
        result = 31 * result + sleepDurationScore
        result = 31 * result + sleepQualityScore
        result = 31 * result + sleepRecoveryScore
        result = 31 * result + sleepRestlessnessScore
        return result
    }

    /**
     * The text includes neither interruptionsScore nor any field beyond the fourteen listed.
     */
    override fun toString(): String {
        return "SleepAssessment{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", awakeningsCount=" + awakeningsCount +
                ", awakeningsCountScore=" + awakeningsCountScore +
                ", awakeTimeScore=" + awakeTimeScore +
                ", combinedAwakeScore=" + combinedAwakeScore +
                ", deepSleepScore=" + deepSleepScore +
                ", lightSleepScore=" + lightSleepScore +
                ", overallSleepScore=" + overallSleepScore +
                ", remSleepScore=" + remSleepScore +
                ", sleepDurationScore=" + sleepDurationScore +
                ", sleepQualityScore=" + sleepQualityScore +
                ", sleepRecoveryScore=" + sleepRecoveryScore +
                ", sleepRestlessnessScore=" + sleepRestlessnessScore +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the parcel layout that the Parcel constructor reads back and that
     * writeSample mirrors, so all three must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeLocalDateTime(dest, startTime)
        ParcelHelper.writeLocalDateTime(dest, endTime)
        dest.writeInt(awakeningsCount)
        dest.writeInt(awakeningsCountScore)
        dest.writeInt(awakeTimeScore)
        dest.writeInt(combinedAwakeScore)
        dest.writeInt(deepSleepScore)
        dest.writeInt(lightSleepScore)
        dest.writeInt(remSleepScore)
        dest.writeInt(overallSleepScore)
        dest.writeInt(sleepDurationScore)
        dest.writeInt(sleepQualityScore)
        dest.writeInt(sleepRecoveryScore)
        dest.writeInt(sleepRestlessnessScore)
        ParcelHelper.writeInteger(dest, interruptionsScore)
    }

    companion object CREATOR : Parcelable.Creator<SleepAssessmentData> {
        private val SIZE_ESTIMATE: Long

        // The size estimate is the parcel size of a sample instance.
        init {
            // Runs once, when the companion is first initialised, and recycles the Parcel after
            // measuring it.
            val parcel = Parcel.obtain()
            writeSample(parcel)
            // dataSize counts the bytes that writeSample wrote; defaultSize adds 0 here.
            SIZE_ESTIMATE = parcel.dataSize() + defaultSize
            parcel.recycle()
        }

        override fun createFromParcel(parcel: Parcel): SleepAssessmentData {
            return SleepAssessmentData(parcel)
        }

        /**
         * Array slots start as null, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<SleepAssessmentData?> {
            return arrayOfNulls(size)
        }

        /**
         * Gives the same figure estimateSize returns, without needing an instance.
         */
        fun getSizeEstimate(): Long {
            return SIZE_ESTIMATE
        }

        private val defaultSize: Long
            get() = 0L

        /**
         * Mirrors writeToParcel: two times, then twelve ints of 1, then a non-null interruptions
         * score. The estimate therefore reflects an instance whose interruptions score is present.
         */
        private fun writeSample(dest: Parcel) {
            ParcelHelper.writeLocalDateTime(dest, LocalDateTime.now())
            ParcelHelper.writeLocalDateTime(dest, LocalDateTime.now())
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            dest.writeInt(1)
            ParcelHelper.writeInteger(dest, 1)
        }
    }
}
