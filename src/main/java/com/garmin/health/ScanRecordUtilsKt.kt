/*
 * Reads identifiers from a BLE scan record's manufacturer-specific data and service data.
 * getManufacturerId tries two manufacturer keys in turn and decodes two bytes big-endian.
 * getDeviceId decodes four bytes little-endian and takes them from the first manufacturer entry
 * when its byte 2 is 0x01, or else from the service-data entry when its byte 0 is 0x01. The two
 * functions share only the constants.
 */
package com.garmin.health

import android.bluetooth.le.ScanRecord
import android.os.ParcelUuid

private const val MANUFACTURER_ID_LEGACY = 0x87
private const val MANUFACTURER_ID_SWAPPED = 0x8700
private val GARMIN_SERVICE_UUID: ParcelUuid =
    ParcelUuid.fromString("0000FE1F-0000-1000-8000-00805F9B34FB")

internal fun ScanRecord.getManufacturerId(): Int? {
    var manufacturerData: ByteArray? = manufacturerSpecificData?.get(MANUFACTURER_ID_LEGACY)

    // Fall back to the second manufacturer id when the first entry is missing or too short.
    if (manufacturerData == null || manufacturerData.size < 2) {
        manufacturerData = manufacturerSpecificData?.get(MANUFACTURER_ID_SWAPPED)
        if (manufacturerData == null || manufacturerData.size < 2)
            return null
    }

    // toUByte stops sign extension, so 0xFF stays 255; bytes 0x12, 0x34 give 0x1234.
    return (manufacturerData[0].toUByte().toInt() shl 8) or manufacturerData[1].toUByte().toInt()
}

internal fun ScanRecord.getDeviceId(): Long? {
    val manufacturerData: ByteArray? = manufacturerSpecificData?.get(MANUFACTURER_ID_LEGACY)
    val serviceData: ByteArray? = this.serviceData?.get(GARMIN_SERVICE_UUID)

    val deviceIdSlice =
        if (manufacturerData != null
            && manufacturerData.size >= 7
            && manufacturerData[2] == 0x01.toByte()
        ) {
            manufacturerData.sliceArray(3..6)
        } else if (serviceData != null
            && serviceData.size >= 5
            && serviceData[0] == 0x01.toByte()
        ) {
            serviceData.sliceArray(1..4)
        } else {
            // This return leaves the whole function with null, not just the if-expression.
            return null
        }

    // Little-endian: slice [0x78, 0x56, 0x34, 0x12] gives 0x12345678, always in 0..2^32-1.
    return deviceIdSlice[0].toUByte().toLong() or
            (deviceIdSlice[1].toUByte().toLong() shl 8) or
            (deviceIdSlice[2].toUByte().toLong() shl 16) or
            (deviceIdSlice[3].toUByte().toLong() shl 24)
}
