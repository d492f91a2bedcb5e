/*
 * Holds one Bluetooth connection record that Gson reads from the JSON keys named in
 * SerializedName, and that can be written to a Parcel. Each optional field is written as an int
 * marker: 0 means absent, and 1 is followed by the value. createFromParcel reads fields in exactly
 * the order writeToParcel writes them, so the two methods must change together.
 */
package com.garmin.device.sharing.management.dtos

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ConnectionType
import com.garmin.health.KeyEncoder
import com.google.gson.annotations.SerializedName

data class ConnectionInfoDto(@SerializedName("macAddress") val macAddress: String,
                        @SerializedName("capabilitiesBitmask") val capabilitiesBase64: String,
                        @SerializedName("androidGarminBonding") val bondingInfo: GarminBondingInfo?,
                        @SerializedName("connectionType") val connectionType: ConnectionType? = null) : Parcelable {

    /**
     * Decoded again on every access; the result is not cached.
     */
    val capabilityBytes get() = KeyEncoder.decode(capabilitiesBase64)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        dest.writeString(capabilitiesBase64)
        if (bondingInfo == null) dest.writeInt(0) else {
            dest.writeInt(1)
            bondingInfo.writeToParcel(dest, flags)
        }
        if (connectionType == null) dest.writeInt(0) else {
            dest.writeInt(1)
            // The enum is written by name and read back with valueOf, which throws if no constant
            // has that name.
            dest.writeString(connectionType.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<ConnectionInfoDto> {
        /**
         * The non-null assertions make a null MAC address or capabilities string throw here.
         */
        override fun createFromParcel(source: Parcel) = ConnectionInfoDto(source.readString()!!,
                                                                          source.readString()!!,
                                                                          if (source.readInt() == 0) null else GarminBondingInfo.CREATOR.createFromParcel(source),
                                                                          if (source.readInt() == 0) null else ConnectionType.valueOf(source.readString()!!))

        override fun newArray(size: Int): Array<ConnectionInfoDto?> = arrayOfNulls(size)
    }
}
