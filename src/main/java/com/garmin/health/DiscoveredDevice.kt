/*
 * Holds what a scan found about one device, its name, address, product number, optional Bluetooth
 * handle and optional advertised extras, and moves it through Android parcels and Gson. The Parcel
 * constructor and writeToParcel must list the ten fields in the same order and with the same read
 * and write calls, or values land in the wrong fields. CREATOR is the entry point Android uses to
 * rebuild instances.
 */
package com.garmin.health

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

public data class DiscoveredDevice(
    @SerializedName("friendlyName")
    val friendlyName: String,
    @SerializedName("macAddress")
    val macAddress: String,
    @SerializedName("productNumber")
    val productNumber: String,
    @SerializedName("device")
    val device: BluetoothDevice?,
    @SerializedName("serviceDataOptions")
    val serviceDataOptions: Int? = null,
    @SerializedName("passkey")
    val passkey: String? = null,
    @SerializedName("antId")
    val antId: Long? = null,
    @SerializedName("unitId")
    val unitId: Long? = null,
    @SerializedName("modelType")
    val modelType: String? = null,
    @SerializedName("rssi")
    val rssi: Int? = null
) : Parcelable {

    /**
     * A null read for any of the first three strings becomes an empty string, while the nullable
     * numbers come back through readValue, so a null that was written stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readParcelable(BluetoothDevice::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    public fun hasServiceDataFlag(): Boolean {
        // Only bit 0 is tested, so options 3 gives true, 2 gives false and null gives false.
        return serviceDataOptions?.let { (it and 1) == 1 } ?: false
    }

    public fun isBonded(): Boolean {
        try {
            // A null device, or any bond state other than BOND_BONDED, falls through to false.
            if (device != null && device.bondState == BluetoothDevice.BOND_BONDED) {
                return true
            }
        } catch (ignored: Exception) { }
        return false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(friendlyName)
        parcel.writeString(macAddress)
        parcel.writeString(productNumber)
        parcel.writeParcelable(device, flags)
        // writeValue is used instead of writeInt or writeLong so that null numbers survive the
        // round trip.
        parcel.writeValue(serviceDataOptions)
        parcel.writeString(passkey)
        parcel.writeValue(antId)
        parcel.writeValue(unitId)
        parcel.writeString(modelType)
        parcel.writeValue(rssi)
    }

    override fun describeContents(): Int {
        return 0
    }

    public companion object CREATOR : Parcelable.Creator<DiscoveredDevice> {
        override fun createFromParcel(parcel: Parcel): DiscoveredDevice {
            return DiscoveredDevice(parcel)
        }

        /**
         * The array has the requested size and holds only nulls.
         */
        override fun newArray(size: Int): Array<DiscoveredDevice?> {
            return arrayOfNulls(size)
        }
    }

}
