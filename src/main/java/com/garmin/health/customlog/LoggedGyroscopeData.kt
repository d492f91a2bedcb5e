/*
 * Holds one gyroscope reading (x, y, z) with a device mac address and a LocalDateTime, built from
 * explicit values, from a RawGyroscopeSample, or from a Parcel. It uses the same timestamp
 * conversion, Parcel field order and Gson keys as LoggedAccelerometerData. Unlike that class, its
 * fields are var and its companion has no interpolator.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.database.dtos.RawGyroscopeSample
import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime
import java.time.ZoneOffset

class LoggedGyroscopeData : Parcelable {

    /**
     * The fields are mutable and feed equals and hashCode, so changing one while the object is
     * held in a hash-based set or used as a map key leaves it under a stale hash.
     */
    @SerializedName("mac_address") var macAddress: String

    @SerializedName("timestamp") var timestamp: LocalDateTime

    @SerializedName("xValue") var xValue: Float

    @SerializedName("yValue") var yValue: Float

    @SerializedName("zValue") var zValue: Float

    constructor(
            macAddress: String,
            dateTime: LocalDateTime,
            xValue: Float,
            yValue: Float,
            zValue: Float
    ) {
        this.macAddress = macAddress
        this.timestamp = dateTime
        this.xValue = xValue
        this.yValue = yValue
        this.zValue = zValue
    }

    constructor(macAddress: String, rawGyroscopeSample: RawGyroscopeSample) {
        this.macAddress = macAddress
        // Whole seconds come from timestampMs, and nanos from the leftover milliseconds plus
        // millisecondFraction. For example, timestampMs 2007 with no fraction gives second 2 and
        // 7_000_000 ns in UTC. A nano part outside 0 to 999,999,999 makes ofEpochSecond throw.
        this.timestamp =
                LocalDateTime.ofEpochSecond(
                        rawGyroscopeSample.timestampMs / 1000,
                        (((rawGyroscopeSample.timestampMs % 1000) +
                                        rawGyroscopeSample.millisecondFraction) * 1_000_000)
                                .toInt(),
                        ZoneOffset.UTC
                )
        // A null axis reading is stored as -1F.
        this.xValue = rawGyroscopeSample.x ?: -1F
        this.yValue = rawGyroscopeSample.y ?: -1F
        this.zValue = rawGyroscopeSample.z ?: -1F
    }

    constructor(`in`: Parcel) {
        // A null address becomes an empty string.
        this.macAddress = `in`.readString() ?: ""
        this.timestamp = ParcelHelper.readLocalDateTime(`in`)
        this.xValue = `in`.readFloat()
        this.yValue = `in`.readFloat()
        this.zValue = `in`.readFloat()
    }

    // override parcelable functions
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        ParcelHelper.writeLocalDateTime(dest, timestamp)
        dest.writeFloat(xValue)
        dest.writeFloat(yValue)
        dest.writeFloat(zValue)
    }

    // override object functions
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoggedGyroscopeData) return false

        if (macAddress != other.macAddress) return false
        // Timestamps compare at millisecond precision via UTC epoch millis.
        if (timestamp.toInstant(ZoneOffset.UTC).toEpochMilli() !=
                        other.timestamp.toInstant(ZoneOffset.UTC).toEpochMilli()
        )
                return false
        if (xValue != other.xValue) return false
        if (yValue != other.yValue) return false
        if (zValue != other.zValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + timestamp.toInstant(ZoneOffset.UTC).toEpochMilli().hashCode()
        // Axes contribute Float.hashCode, not rounded values as in LoggedAccelerometerData.
        result = 31 * result + xValue.hashCode()
        result = 31 * result + yValue.hashCode()
        result = 31 * result + zValue.hashCode()
        return result
    }

    // define parcelable creator
    companion object CREATOR : Parcelable.Creator<LoggedGyroscopeData> {
        override fun createFromParcel(parcel: Parcel): LoggedGyroscopeData {
            return LoggedGyroscopeData(parcel)
        }

        override fun newArray(size: Int): Array<LoggedGyroscopeData?> {
            return arrayOfNulls(size)
        }
    }
}
