/*
 * Holds one logged heart rate sample and moves it between device values, database logs and Android
 * parcels. Each of the three constructors reduces its input to a nullable rate plus a two-state
 * status, so callers see null rather than a marker value for a missing reading. Parceling writes
 * fields in a fixed order and reads them back in the same order. Equality and hashing compare
 * timestamps only to the whole second.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.ProtocolConstants2
import com.garmin.health.database.dtos.HeartRateLog
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Represents a heart rate recording the device logged.
 *
 * @property macAddress MAC address of the source device
 * @property timestamp Time when heart rate was recorded
 * @property beatsPerMinute Beats per minute
 * @property status The status of this heart rate reading, for example if the monitor
 * is searching for the heart rate.
 */
class LoggedHeartRateData: Parcelable {
    /**
     * Lets Android rebuild instances from a Parcel. createFromParcel delegates to the Parcel
     * constructor, so that constructor's read order must match writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<LoggedHeartRateData> {
        override fun createFromParcel(parcel: Parcel): LoggedHeartRateData {
            return LoggedHeartRateData(parcel)
        }

        override fun newArray(size: Int): Array<LoggedHeartRateData?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("mac_address")
    val macAddress: String

    @SerializedName("timestamp")
    val timestamp: LocalDateTime

    @SerializedName("beatsPerMinute")
    val beatsPerMinute: Int?

    @SerializedName("status")
    val status: HeartRateStatus

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Possible statuses of heart rate readings.
     */
    enum class HeartRateStatus {
        @SerializedName("searching")
        SEARCHING,

        @SerializedName("locked")
        LOCKED
    }

    constructor(macAddress: String, dateTime: LocalDateTime, heartRate: Int, statusValue: Int) {
        this.macAddress = macAddress
        timestamp = dateTime
        // The protocol's invalid-rate marker becomes null, so consumers never mistake it for a
        // real rate.
        beatsPerMinute = if (heartRate == ProtocolConstants2.INVALID_HEART_RATE.toInt()) {
            null
        } else {
            heartRate
        }
        status = toStatus(statusValue)
    }

    /**
     * Only 0 means SEARCHING. Any other value, including a negative number or 2, maps to LOCKED.
     */
    private fun toStatus(statusValue: Int) = if (statusValue == 0)
        HeartRateStatus.SEARCHING
    else HeartRateStatus.LOCKED

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoggedHeartRateData) return false

        if (macAddress != other.macAddress) return false
        // Comparing epoch seconds in UTC drops the sub-second part, so 10:00:00.2 and 10:00:00.9
        // compare equal. hashCode uses the same value so that equal objects hash alike.
        if (timestamp.toEpochSecond(ZoneOffset.UTC ) != other.timestamp.toEpochSecond(ZoneOffset.UTC)) return false
        if (beatsPerMinute != other.beatsPerMinute) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + timestamp.toEpochSecond(ZoneOffset.UTC).hashCode()
        // A null rate contributes 0 to the hash, matching how equals treats two null rates as
        // equal.
        result = 31 * result + (beatsPerMinute?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        ParcelHelper.writeLocalDateTime(dest, timestamp)
        // -1 marks a missing reading
        dest.writeInt(beatsPerMinute ?: -1)
        // The ordinal is 0 for SEARCHING and 1 for LOCKED. toStatus later maps 0 and 1 back to the
        // same constants.
        dest.writeInt(status.ordinal)
    }

    constructor(parcel: Parcel) {
        macAddress = parcel.readString() ?: ""
        timestamp = ParcelHelper.readLocalDateTime(parcel)
        val deviceBpm = parcel.readInt()
        // Any negative value becomes a missing reading, not just the -1 that writeToParcel writes
        // for null.
        beatsPerMinute = if (deviceBpm < 0) null else deviceBpm
        status = toStatus(parcel.readInt())
    }

    constructor(heartRateLog: HeartRateLog) {
        macAddress = heartRateLog.macAddress
        // The stored epoch seconds are taken as a UTC instant and then shifted to the system
        // default zone. For example, with a zone two hours ahead, a sample logged at 08:00 UTC
        // reads 10:00 here.
        timestamp = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(heartRateLog.timestamp), ZoneOffset.UTC
        ).atZone(
            ZoneOffset.systemDefault()
        ).toLocalDateTime()
        beatsPerMinute = heartRateLog.heartRate
        status = if (heartRateLog.statusValue.toInt() == 0) {
            HeartRateStatus.SEARCHING
        } else {
            HeartRateStatus.LOCKED
        }
    }
}
