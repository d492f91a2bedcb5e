/*
 * Holds one logged respiration sample built from raw device values, database logs or Android
 * parcels. Raw values of 253 and above are status codes rather than rates. The raw-value and
 * database constructors therefore split a single float into a nullable rate and a status. Parcels
 * carry the rate, using -1 for null, and write the status separately, in a fixed order that the
 * Parcel constructor reads back. Equality and hashing use the address, the timestamp to the whole
 * second, and the rate.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.database.dtos.RespirationLog
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Represents a respiration rate recording the device logged.
 *
 * @property macAddress MAC address of the source device.
 * @property timestamp Time when respiration was recorded.
 * @property breathsPerMinute Breaths per minute.
 * @property respirationStatus The status of this respiration reading.
 */
class LoggedRespirationData: Parcelable {
    /**
     * createFromParcel delegates to the Parcel constructor, whose reads must follow
     * writeToParcel's order.
     */
    companion object CREATOR : Parcelable.Creator<LoggedRespirationData> {
        override fun createFromParcel(parcel: Parcel): LoggedRespirationData {
            return LoggedRespirationData(parcel)
        }

        override fun newArray(size: Int): Array<LoggedRespirationData?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("mac_address")
    val macAddress: String

    @SerializedName("timestamp")
    val timestamp: LocalDateTime

    @SerializedName("breathsPerMinute")
    val breathsPerMinute: Float?

    @SerializedName("status")
    val respirationStatus: RespirationStatus

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Possible statuses of respiration readings.
     */
    enum class RespirationStatus {
        @SerializedName("valid")
        VALID,

        @SerializedName("offWrist")
        OFF_WRIST,

        @SerializedName("largeMotion")
        LARGE_MOTION,

        @SerializedName("invalid")
        INVALID
    }

    constructor(macAddress: String, dateTime: LocalDateTime, respirationValue: Float) {
        this.macAddress = macAddress
        timestamp = dateTime
        // Values of 253 and up are codes and negative values are out of range, so both give null.
        // For example, 254f gives null with LARGE_MOTION, 15.5f stays 15.5 with VALID, and -3f
        // gives null with VALID.
        breathsPerMinute = if (respirationValue >= 253 || respirationValue < 0) {
            null
        } else {
            respirationValue
        }
        // The match is on exact float values, so only 253f, 254f and 255f select a status other
        // than VALID. A value such as 300f yields a null rate with VALID status.
        respirationStatus = when (respirationValue) {
            255f -> RespirationStatus.INVALID
            254f -> RespirationStatus.LARGE_MOTION
            253f -> RespirationStatus.OFF_WRIST
            else -> RespirationStatus.VALID
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoggedRespirationData) return false

        if (macAddress != other.macAddress) return false
        // Timestamps compare at whole-second precision, so fractional seconds affect neither
        // equality nor the hash below.
        if (timestamp.toEpochSecond(ZoneOffset.UTC ) != other.timestamp.toEpochSecond(ZoneOffset.UTC)) return false
        if (breathsPerMinute != other.breathsPerMinute) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + timestamp.toEpochSecond(ZoneOffset.UTC).hashCode()
        result = 31 * result + (breathsPerMinute?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        ParcelHelper.writeLocalDateTime(dest, timestamp)
        // -1 marks a missing reading
        dest.writeFloat(breathsPerMinute ?: -1.0f)
        ParcelHelper.writeEnum(dest, respirationStatus)
    }

    constructor(parcel: Parcel) {
        macAddress = parcel.readString() ?: ""
        timestamp = ParcelHelper.readLocalDateTime(parcel)
        val deviceBpm = parcel.readFloat()
        // Only an exact -1.0f becomes null; any other value read here is kept as the rate.
        breathsPerMinute = if (deviceBpm == -1.0f) null else deviceBpm
        // The status is read from the parcel rather than derived from the rate, because a null
        // rate alone cannot tell OFF_WRIST from INVALID.
        respirationStatus = ParcelHelper.readEnum(parcel, RespirationStatus::class.java)
    }

    constructor(respirationLog: RespirationLog) {
        macAddress = respirationLog.macAddress
        // The log's epoch seconds are read as UTC and kept as UTC clock time, with no shift to the
        // local zone.
        timestamp = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(respirationLog.timestamp), ZoneOffset.UTC
        )
        // This applies the same range and status-code rules as the raw-value constructor to the
        // stored respiration value.
        breathsPerMinute = if (respirationLog.respirationValue >= 253 || respirationLog.respirationValue < 0) {
            null
        } else {
            respirationLog.respirationValue
        }
        respirationStatus = when (respirationLog.respirationValue) {
            255f -> RespirationStatus.INVALID
            254f -> RespirationStatus.LARGE_MOTION
            253f -> RespirationStatus.OFF_WRIST
            else -> RespirationStatus.VALID
        }
    }
}
