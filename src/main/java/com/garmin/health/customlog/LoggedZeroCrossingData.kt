/*
 * Holds one zero-crossing summary from a device over a time window, built either directly, from a
 * stored ZeroCrossingLog, or from a Parcel. For a stored log, the start time is the log's epoch
 * seconds and the end time adds timeElapsed to them, both read as UTC. Parceling writes the fields
 * in a fixed order, with a presence flag before the optional deadband, and the Parcel constructor
 * must read them in that same order. equals and hashCode cover every field, with timestamps
 * truncated to whole seconds.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.database.dtos.ZeroCrossingLog
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * The timestamps carry no zone; the stored-log constructor fills them as UTC, and equality
 * converts them back at UTC.
 */
class LoggedZeroCrossingData (
    @SerializedName("mac_address") val macAddress: String,
    @SerializedName("startTimestamp") val startTimestamp: LocalDateTime,
    @SerializedName("endTimestamp") val endTimestamp: LocalDateTime,
    @SerializedName("totalEnergy") val totalEnergy: Int,
    @SerializedName("zeroCrossingCount") val zeroCrossingCount: Int,
    @SerializedName("deadband") val deadband: Int?
) : Parcelable {

    /**
     * used when reconstructing this DTO from a ZeroCrossingLog
     */
    constructor(zeroCrossingLog: ZeroCrossingLog) : this(
        macAddress = zeroCrossingLog.macAddress,
        startTimestamp = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(zeroCrossingLog.timestamp),
            ZoneOffset.UTC
        ),
        endTimestamp = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(zeroCrossingLog.timestamp + zeroCrossingLog.timeElapsed),
            ZoneOffset.UTC
        ),
        totalEnergy = zeroCrossingLog.energyTotal.toInt(),
        zeroCrossingCount = zeroCrossingLog.zeroCrossingCount,
        deadband = zeroCrossingLog.deadband
    )

    /**
     * Reads in writeToParcel order. A positive flag means a deadband follows and triggers a second
     * read. A flag of 0 yields null without consuming another int.
     */
    constructor(parcel: Parcel) : this(
        macAddress = parcel.readString() ?: "",
        startTimestamp = ParcelHelper.readLocalDateTime(parcel),
        endTimestamp = ParcelHelper.readLocalDateTime(parcel),
        totalEnergy = parcel.readInt(),
        zeroCrossingCount = parcel.readInt(),
        deadband = if (parcel.readInt() > 0) parcel.readInt() else null
    )

    /**
     * Every field takes part, so data with and without a deadband are never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LoggedZeroCrossingData) return false

        if (macAddress != other.macAddress) return false
        // Compared as whole epoch seconds at UTC, so sub-second differences are ignored.
        if (startTimestamp.toEpochSecond(ZoneOffset.UTC) != other.startTimestamp.toEpochSecond(ZoneOffset.UTC)) return false
        if (endTimestamp.toEpochSecond(ZoneOffset.UTC) != other.endTimestamp.toEpochSecond(ZoneOffset.UTC)) return false
        if (totalEnergy != other.totalEnergy) return false
        if (zeroCrossingCount != other.zeroCrossingCount) return false
        if (deadband != other.deadband) return false

        return true
    }

    /**
     * Mirrors equals field by field with the same second truncation, so equal objects produce
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + startTimestamp.toEpochSecond(ZoneOffset.UTC).hashCode()
        result = 31 * result + endTimestamp.toEpochSecond(ZoneOffset.UTC).hashCode()
        result = 31 * result + totalEnergy
        result = 31 * result + zeroCrossingCount
        // A null deadband contributes -1, so it hashes like a deadband of -1; equals still tells
        // them apart.
        result = 31 * result + (deadband ?: -1)
        return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        ParcelHelper.writeLocalDateTime(dest, startTimestamp)
        ParcelHelper.writeLocalDateTime(dest, endTimestamp)
        dest.writeInt(totalEnergy)
        dest.writeInt(zeroCrossingCount)
        // A 0 or 1 flag goes first so the reader knows whether an int value follows.
        if (deadband == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(deadband)
        }
    }

    companion object CREATOR : Parcelable.Creator<LoggedZeroCrossingData> {
        override fun createFromParcel(parcel: Parcel): LoggedZeroCrossingData {
            return LoggedZeroCrossingData(parcel)
        }

        override fun newArray(size: Int): Array<LoggedZeroCrossingData?> {
            return arrayOfNulls(size)
        }
    }
}
