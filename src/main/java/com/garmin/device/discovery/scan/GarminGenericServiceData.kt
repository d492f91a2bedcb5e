/*
 * Extracts the ANT number, option flags and passkey from the FE1F service data of an
 * advertisement. fromScanRecord fetches the bytes and passes them to parse. parse walks the
 * records once from the start, lets each type byte pick the payload length and decodes every
 * payload through littleEndian.
 */
package com.garmin.device.discovery.scan

import android.bluetooth.le.ScanRecord
import android.os.ParcelUuid

/**
 * The Garmin generic (FE1F) service data of an advertisement.
 *
 * Assumed layout: a run of records, each one type byte followed by a fixed-size little-endian
 * payload, as the unit-id record that ScanRecord.getDeviceId reads:
 * - 0x01 unit id, 4 bytes (read by ScanRecord.getDeviceId, skipped here)
 * - 0x02 ANT device number, 4 bytes
 * - 0x03 service data options, 1 byte of flags
 * - 0x04 passkey, 4 bytes, shown as six digits
 * Parsing stops at an unknown type or a record cut short; a value whose record is absent is null.
 */
class GarminGenericServiceData private constructor(
    val antId: Long?,
    val serviceDataOptions: Int?,
    val passkey: String?
) {
    companion object {
        @JvmField
        val SERVICE_UUID: ParcelUuid = ParcelUuid.fromString("0000FE1F-0000-1000-8000-00805F9B34FB")

        private const val TYPE_UNIT_ID = 0x01
        private const val TYPE_ANT_ID = 0x02
        private const val TYPE_OPTIONS = 0x03
        private const val TYPE_PASSKEY = 0x04

        /** Null when the advertisement carries no FE1F service data. */
        @JvmStatic
        fun fromScanRecord(scanRecord: ScanRecord): GarminGenericServiceData? =
            scanRecord.getServiceData(SERVICE_UUID)?.let { parse(it) }

        @JvmStatic
        fun parse(data: ByteArray): GarminGenericServiceData {
            var antId: Long? = null
            var options: Int? = null
            var passkey: String? = null
            var i = 0
            loop@ while (i < data.size) {
                val size = when (data[i].toInt() and 0xFF) {
                    TYPE_UNIT_ID, TYPE_ANT_ID, TYPE_PASSKEY -> 4
                    TYPE_OPTIONS -> 1
                    else -> break@loop
                }
                // Checks the bounds before reading. With the 3 bytes [0x02, a, b], 0 + 1 + 4 = 5 >
                // 3, so the loop stops and antId stays null.
                if (i + 1 + size > data.size) break
                val value = littleEndian(data, i + 1, size)
                when (data[i].toInt() and 0xFF) {
                    // A repeated type overwrites the earlier value, so the last record of a type
                    // wins. Unit id records only supply their size here.
                    TYPE_ANT_ID -> antId = value
                    TYPE_OPTIONS -> options = value.toInt()
                    // Pads the value with zeros to six digits: bytes 39 30 00 00 give 12345, which
                    // shows as "012345". A value above 999999 prints all of its digits.
                    TYPE_PASSKEY -> passkey = String.format("%06d", value)
                }
                i += 1 + size
            }
            return GarminGenericServiceData(antId, options, passkey)
        }

        private fun littleEndian(data: ByteArray, offset: Int, size: Int): Long {
            var value = 0L
            // Walks from the last byte to the first and shifts left each time, so data[offset]
            // ends up as the lowest byte; the mask with 0xFF stops negative bytes from
            // sign-extending.
            for (k in size - 1 downTo 0) {
                value = (value shl 8) or (data[offset + k].toLong() and 0xFF)
            }
            return value
        }
    }
}
