/*
 * Holds one stress sample from a device: its address, timestamp, a score that is null when the
 * device reported a status code instead, and a status. The raw-score and stored-log constructors
 * both decode a negative score into a status and a null score, then pass everything to the private
 * constructor. The Parcel constructor and writeToParcel share a fixed field order. A null score is
 * written as -1, and the status is written separately, so a round trip keeps both.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.database.dtos.StressLog
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

class LoggedStressData private constructor(
    @SerializedName("mac_address") val macAddress: String,
    @SerializedName("timestamp") val timestamp: LocalDateTime,
    @SerializedName("stressScore") val stressScore: Int?,
    @SerializedName("status") val stressStatus: StressStatus
) : Parcelable {

    /**
     * Builds a sample from a raw device score. For example, -3 gives a null score with
     * NOT_ENOUGH_DATA, and 42 gives score 42 with VALID.
     */
    constructor(macAddress: String, dateTime: LocalDateTime, stressScore: Int) : this(
        macAddress,
        dateTime,
        if (stressScore < 0) null else stressScore,
        when (stressScore) {
            -1 -> StressStatus.OFF_WRIST
            -2 -> StressStatus.LARGE_MOTION
            -3 -> StressStatus.NOT_ENOUGH_DATA
            -4 -> StressStatus.RECOVERING_FROM_EXERCISE
            -5 -> StressStatus.UNIDENTIFIED
            else -> StressStatus.VALID
        },
    )

    /**
     * Represents the different stress statuses the device could report. If valid stress is reported,
     * the [StressStatus.VALID] is used. The other values are used to flag errors while calculating
     * stress data.
     */
    @Suppress("unused")
    enum class StressStatus {
        // Reached from a raw or stored score of -5.
        @SerializedName("unidentified")
        UNIDENTIFIED,

        /**
         * The user has just ended vigorous activity.
         */
        @SerializedName("recoveringFromExercise")
        RECOVERING_FROM_EXERCISE,

        /**
         * There is not enough data for a valid stress level calculation.
         */
        @SerializedName("notEnoughData")
        NOT_ENOUGH_DATA,

        /**
         *  The user has large movement to make accurate stress data questionnable.
         */
        @SerializedName("largeMotion")
        LARGE_MOTION,

        /**
         * The device is off-wrist.
         */
        @SerializedName("offWrist")
        OFF_WRIST,

        /**
         * The device is reporting valid stress data.
         */
        @SerializedName("valid")
        VALID

    }

    /**
     * used when reconstructing this DTO from a StressLog
     */
    constructor(stressLog: StressLog) : this(
        macAddress = stressLog.macAddress,
        timestamp = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(stressLog.timestamp),
            ZoneOffset.UTC
        ),
        stressScore = if (stressLog.stressScore < 0) {
            // A negative stored score is a status code rather than a stress level, so no score is
            // kept. The status branch below records which code it was.
            null
        } else {
            stressLog.stressScore
        },
        stressStatus = when (stressLog.stressScore) {
            -1 -> StressStatus.OFF_WRIST
            -2 -> StressStatus.LARGE_MOTION
            -3 -> StressStatus.NOT_ENOUGH_DATA
            -4 -> StressStatus.RECOVERING_FROM_EXERCISE
            -5 -> StressStatus.UNIDENTIFIED
            else -> StressStatus.VALID
        }
    )

    /**
     * Reads fields in the same order writeToParcel writes them. A missing address becomes an empty
     * string, and the -1 written for a null score is read back as null. The status must be
     * present, or the non-null assertion throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        ParcelHelper.readLocalDateTime(parcel),
        parcel.readInt().let { if (it < 0) null else it },
        ParcelHelper.readEnum(parcel, StressStatus::class.java)!!
    )

    /**
     * Compares address, timestamp and score only; stressStatus is not part of equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LoggedStressData) return false

        if (macAddress != other.macAddress) return false
        // Converting to epoch seconds drops fractions of a second, so 10:00:00.2 and 10:00:00.7
        // compare equal.
        if (timestamp.toEpochSecond(ZoneOffset.UTC) != other.timestamp.toEpochSecond(ZoneOffset.UTC)) return false
        if (stressScore != other.stressScore) return false

        return true
    }

    /**
     * Uses the same three values as equals, with the same whole-second truncation, so equal
     * objects hash alike. A null score contributes 0.
     */
    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + timestamp.toEpochSecond(ZoneOffset.UTC).hashCode()
        result = 31 * result + (stressScore?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        ParcelHelper.writeLocalDateTime(dest, timestamp)
        // A null score becomes -1, which the Parcel constructor maps back to null.
        dest.writeInt(stressScore ?: -1)
        ParcelHelper.writeEnum(dest, stressStatus)
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; createFromParcel delegates
     * to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LoggedStressData> {
        override fun createFromParcel(parcel: Parcel): LoggedStressData {
            return LoggedStressData(parcel)
        }

        override fun newArray(size: Int): Array<LoggedStressData?> {
            return arrayOfNulls(size)
        }
    }
}
