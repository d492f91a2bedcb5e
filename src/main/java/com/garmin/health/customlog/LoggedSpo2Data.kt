/*
 * Holds one logged pulse-ox sample built from raw device values, database logs or Android parcels.
 * Every construction path accepts only readings from 0 to 100 and turns anything else into null,
 * so a non-null reading always lies in that range. Parcels carry the reading with -1 for null.
 * Equality and hashing compare the address, the timestamp to the whole second, and the reading.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.database.dtos.PulseOxLog
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Represents a pulse ox recording the device logged.
 *
 * @property macAddress MAC address of the source device.
 * @property timestamp Time when pulse ox was recorded.
 * @property spO2Reading Pulse ox level.
 */
class LoggedSpo2Data: Parcelable {
    /**
     * Android uses this to rebuild instances; it delegates to the Parcel constructor, which reads
     * in writeToParcel's order.
     */
    companion object CREATOR : Parcelable.Creator<LoggedSpo2Data> {
        override fun createFromParcel(parcel: Parcel): LoggedSpo2Data {
            return LoggedSpo2Data(parcel)
        }

        override fun newArray(size: Int): Array<LoggedSpo2Data?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("mac_address")
    val macAddress: String

    @SerializedName("timestamp")
    val timestamp: LocalDateTime

    @SerializedName("spo2Reading")
    val spO2Reading: Int?

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoggedSpo2Data) return false

        if (macAddress != other.macAddress) return false
        // Epoch seconds in UTC ignore fractional seconds, and hashCode uses the same value so that
        // equal objects hash alike.
        if (timestamp.toEpochSecond(ZoneOffset.UTC ) != other.timestamp.toEpochSecond(ZoneOffset.UTC)) return false
        if (spO2Reading != other.spO2Reading) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + timestamp.toEpochSecond(ZoneOffset.UTC).hashCode()
        result = 31 * result + (spO2Reading?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        ParcelHelper.writeLocalDateTime(dest, timestamp)
        // -1 marks a missing reading
        dest.writeInt(spO2Reading ?: -1)
    }

    constructor(parcel: Parcel) {
        macAddress = parcel.readString() ?: ""
        timestamp = ParcelHelper.readLocalDateTime(parcel)
        val deviceReading = parcel.readInt()
        // A reading of 101 or -1 becomes null, while 0 and 100 are kept.
        spO2Reading = if (deviceReading < 0 || deviceReading > 100) {
            null
        } else {
            deviceReading
        }
    }

    constructor(macAddress: String, dateTime: LocalDateTime, spO2Reading: Int) {
        this.macAddress = macAddress
        timestamp = dateTime
        // This uses the same 0-to-100 check as the Parcel path, so both construction routes agree
        // on what counts as missing.
        this.spO2Reading = if (spO2Reading < 0 || spO2Reading > 100) {
            null
        } else {
            spO2Reading
        }
    }

    constructor(pulseOxLog: PulseOxLog) {
        macAddress = pulseOxLog.macAddress
        // The log's epoch seconds are read as UTC and kept as UTC clock time, with no shift to the
        // local zone.
        timestamp = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(pulseOxLog.timestamp), ZoneOffset.UTC
        )
        spO2Reading = if (pulseOxLog.pulseOx < 0 || pulseOxLog.pulseOx > 100) {
            null
        } else {
            pulseOxLog.pulseOx
        }
    }
}
