/*
 * Describes whether one logging type is enabled on a device and, optionally, its interval. Every
 * public constructor feeds the private one: without an interval, with one, from a legacy status,
 * or from a Parcel. The parcel layout is the type enum, an enabled byte, an interval presence
 * byte, then the interval only when present.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.google.gson.annotations.SerializedName

/**
 * Model object for writing or reading logging information to or from a device.
 */
class LoggingConfiguration private constructor(
    @SerializedName("type") val type: LoggingType,
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("interval") val interval: Int?
) : Parcelable {

    /**
     * Leaves the interval null, so only the presence byte 0 is parcelled for it.
     */
    constructor(type: LoggingType, enabled: Boolean) : this(type, enabled, null)

    // The cast selects the private constructor taking a nullable interval.
    constructor(type: LoggingType, enabled: Boolean, interval: Int) : this(type, enabled, interval as Int?)

    /**
     * enabled is true only for LOGGING_ON; every other legacy state gives false. The type comes
     * from the legacy source through LoggingType's converter.
     */
    @Suppress("DEPRECATION")
    constructor(legacyStatus: LegacyLoggingStatus) : this(
        type = LoggingType.CREATOR.convertFromDataSource(legacyStatus.source),
        enabled = legacyStatus.state == LegacyLoggingStatus.State.LOGGING_ON,
        interval = legacyStatus.interval
    )

    /**
     * Must read in writeToParcel's order. The type enum must be present, or the non-null assertion
     * throws.
     */
    constructor(parcel: Parcel) : this(
        ParcelHelper.readEnum(parcel, LoggingType::class.java)!!,
        parcel.readByte() != 0.toByte(),
        if (parcel.readByte() == 0.toByte()) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelHelper.writeEnum(parcel, type)
        parcel.writeByte(if (enabled) 1 else 0)
        if (interval == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
        }
        // Written after the flag, so a reader that sees flag 1 reads exactly one int next.
        interval?.let { parcel.writeInt(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoggingConfiguration> {
        override fun createFromParcel(parcel: Parcel): LoggingConfiguration {
            return LoggingConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<LoggingConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
