/*
 * Holds one logged step interval: its start and end times, the steps taken in that interval and a
 * running total. Instances are built from raw values, database logs or Android parcels. Unlike the
 * other logged types, no field is nullable and no value is checked or replaced, so inputs pass
 * through as given. writeToParcel and the Parcel constructor must keep the same field order:
 * address, start, end, interval count, total. Equality and hashing compare both timestamps at
 * whole-second precision together with the two counts.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.database.dtos.StepLog
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Represents a step count recording the device logged.
 *
 * @property macAddress MAC address of the source device.
 * @property startTimestamp Time when step interval started.
 * @property endTimestamp Time when step interval ended.
 * @property stepCount Number of steps during this interval.
 * @property totalSteps Total step counts elapsed.
 */
class LoggedStepData: Parcelable {
    /**
     * createFromParcel hands off to the Parcel constructor, so that constructor stays tied to
     * writeToParcel's field order.
     */
    companion object CREATOR : Parcelable.Creator<LoggedStepData> {
        override fun createFromParcel(parcel: Parcel): LoggedStepData {
            return LoggedStepData(parcel)
        }

        override fun newArray(size: Int): Array<LoggedStepData?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("mac_address")
    val macAddress: String

    @SerializedName("startTimestamp")
    val startTimestamp: LocalDateTime

    @SerializedName("endTimestamp")
    val endTimestamp: LocalDateTime

    @SerializedName("stepCount")
    val stepCount: Int

    @SerializedName("totalSteps")
    val totalSteps: Int

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Fields are written in a fixed order. Reordering them here without changing the matching
     * reads would make the Parcel constructor assign values to the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        ParcelHelper.writeLocalDateTime(dest, startTimestamp)
        ParcelHelper.writeLocalDateTime(dest, endTimestamp)
        dest.writeInt(stepCount)
        dest.writeInt(totalSteps)
    }

    constructor(parcel: Parcel) {
        // A null string from the parcel becomes an empty address, so the non-null property is
        // always set.
        macAddress = parcel.readString() ?: ""
        startTimestamp = ParcelHelper.readLocalDateTime(parcel)
        endTimestamp = ParcelHelper.readLocalDateTime(parcel)
        stepCount = parcel.readInt()
        totalSteps = parcel.readInt()
    }

    constructor(macAddress: String, startDateTime: LocalDateTime, endDateTime: LocalDateTime, stepCount: Int, totalSteps: Int) {
        this.macAddress = macAddress
        startTimestamp = startDateTime
        endTimestamp = endDateTime
        this.stepCount = stepCount
        this.totalSteps = totalSteps
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoggedStepData) return false

        if (macAddress != other.macAddress) return false
        // Converting to epoch seconds in UTC drops fractional seconds, so two intervals that
        // differ only below one second compare equal.
        if (startTimestamp.toEpochSecond(ZoneOffset.UTC) != other.startTimestamp.toEpochSecond(ZoneOffset.UTC)) return false
        if (endTimestamp.toEpochSecond(ZoneOffset.UTC) != other.endTimestamp.toEpochSecond(ZoneOffset.UTC)) return false
        if (stepCount != other.stepCount) return false
        if (totalSteps != other.totalSteps) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + startTimestamp.toEpochSecond(ZoneOffset.UTC).hashCode()
        result = 31 * result + endTimestamp.toEpochSecond(ZoneOffset.UTC).hashCode()
        // The counts are already Int, so they enter the hash directly, while the timestamps
        // contribute their epoch-second hashes.
        result = 31 * result + stepCount
        result = 31 * result + totalSteps
        return result
    }

    constructor(stepLog: StepLog) {
        macAddress = stepLog.macAddress
        // Both stored epoch-second values are read as UTC and kept as UTC clock time, with no
        // shift to the local zone.
        startTimestamp = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(stepLog.startTimestamp), ZoneOffset.UTC
        )
        endTimestamp = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(stepLog.endTimestamp), ZoneOffset.UTC
        )
        stepCount = stepLog.stepCount.toInt()
        totalSteps = stepLog.totalSteps.toInt()
    }
}
