/*
 * Holds one beat-to-beat interval value with a device mac address and a LocalDateTime, built from
 * explicit values, from a HeartRateVariabilityLog, or from a Parcel. writeToParcel and the Parcel
 * constructor share the same field order, and equals and hashCode both use the timestamp as UTC
 * epoch milliseconds.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.database.dtos.HeartRateVariabilityLog
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Objects

/**
 * The class is open, and equals accepts any subclass instance whose three fields match.
 */
open class LoggedBBIData : Parcelable {

    @SerializedName("mac_address")
    val macAddress: String

    @SerializedName("timestamp")
    val timestamp: LocalDateTime

    @SerializedName("bbi")
    val bbi: Int

    constructor(macAddress: String, dateTime: LocalDateTime, beatBeatInterval: Int) {
        this.macAddress = macAddress
        this.timestamp = dateTime
        this.bbi = beatBeatInterval
    }

    constructor(hrv: HeartRateVariabilityLog) {
        this.macAddress = hrv.macAddress
        // Yields the UTC wall-clock time of timestampMs, whatever the system zone, because atZone
        // followed by toLocalDateTime keeps the same local time. For example, 90_000 ms gives
        // 00:01:30 on the epoch day.
        this.timestamp =
                LocalDateTime.ofInstant(
                                Instant.ofEpochMilli(hrv.timestampMs),
                                ZoneOffset.UTC
                        )
                        .atZone(ZoneId.systemDefault())
                        .toLocalDateTime()
        this.bbi = hrv.beatBeatInterval
    }

    constructor(parcel: Parcel) {
        // A null address read from the Parcel becomes an empty string.
        this.macAddress = parcel.readString() ?: ""
        this.timestamp = ParcelHelper.readLocalDateTime(parcel)
        this.bbi = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoggedBBIData) return false

        if (macAddress != other.macAddress) return false
        // Differences in timestamp below a millisecond are ignored.
        if (timestamp.toInstant(ZoneOffset.UTC).toEpochMilli() !=
                        other.timestamp.toInstant(ZoneOffset.UTC).toEpochMilli()
        )
                return false
        if (bbi != other.bbi) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same millisecond value that equals compares, so equal objects hash alike.
        return Objects.hash(macAddress, timestamp.toInstant(ZoneOffset.UTC).toEpochMilli(), bbi)
    }

    override fun toString(): String {
        // Labels the fields dateTime and beatBeatInterval rather than by their property names.
        return "LoggedBBIData{" +
                "macAddress='" + macAddress + '\'' +
                ", dateTime=" + timestamp +
                ", beatBeatInterval=" + bbi +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        ParcelHelper.writeLocalDateTime(dest, timestamp)
        dest.writeInt(bbi)
    }

    companion object CREATOR : Parcelable.Creator<LoggedBBIData> {
        override fun createFromParcel(parcel: Parcel): LoggedBBIData {
            return LoggedBBIData(parcel)
        }

        override fun newArray(size: Int): Array<LoggedBBIData?> {
            return arrayOfNulls(size)
        }
    }

}
