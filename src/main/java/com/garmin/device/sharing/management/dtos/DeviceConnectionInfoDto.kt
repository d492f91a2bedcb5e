/*
 * Groups the connection records of one device ID, for Gson and for parcelling. The list is written
 * as a count followed by each record's own parcel form.
 */
package com.garmin.device.sharing.management.dtos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

internal data class DeviceConnectionInfoDto(@SerializedName("deviceId") val deviceId: Long,
                                            @SerializedName("bluetoothConnections") val bluetoothConnections: List<ConnectionInfoDto>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(deviceId)
        dest.writeInt(bluetoothConnections.size)
        bluetoothConnections.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<DeviceConnectionInfoDto> {
        /**
         * MutableList uses the count first, then runs the initializer that many times in index
         * order, so records come back in the order they were written. A count of 0 gives an empty
         * list.
         */
        override fun createFromParcel(source: Parcel): DeviceConnectionInfoDto = DeviceConnectionInfoDto(source.readLong(),
                                                                                                         MutableList(source.readInt()) { ConnectionInfoDto.CREATOR.createFromParcel(source) })

        override fun newArray(size: Int): Array<DeviceConnectionInfoDto?> = arrayOfNulls(size)
    }
}
