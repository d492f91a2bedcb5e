/*
 * Decodes the leading bytes of a SCSI inquiry response into readable fields; instances come only
 * from parse, which consumes four bytes from the buffer's current position.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.nio.ByteOrder

class ScsiInquiryResponse private constructor() {
    var peripheralQualifier: Byte = 0
        private set

    var peripheralDeviceType: Byte = 0
        private set

    /**
     * 0x80 means yes. 0x00 means no.
     */
    var isRemovableMedia: Boolean = false
    var spcVersion: Byte = 0
    var responseDataFormat: Byte = 0

    override fun toString(): String {
        return "ScsiInquiryResponse [peripheralQualifier=" + peripheralQualifier +
                ", peripheralDeviceType=" + peripheralDeviceType + ", removableMedia=" + isRemovableMedia +
                ", spcVersion=" + spcVersion + ", responseDataFormat=" + responseDataFormat + "]"
    }

    companion object {
        fun parse(buffer: ByteBuffer): ScsiInquiryResponse {
            // Reorders the caller's buffer; values are unaffected since only single bytes are
            // read.
            buffer.order(ByteOrder.LITTLE_ENDIAN)

            val peripheralQualifierAndDeviceType = buffer.get()

            val response = ScsiInquiryResponse()
            // The qualifier keeps its three high bits unshifted: a first byte of 0x25 gives
            // qualifier 0x20 and device type 0x05.
            response.peripheralQualifier = (peripheralQualifierAndDeviceType.toInt() and 0b11100000).toByte()
            response.peripheralDeviceType = (peripheralQualifierAndDeviceType.toInt() and 0b00011111).toByte()

            val removableMedia = buffer.get()
            // Only an exact 0x80 counts as removable; any other value, such as 0x81, yields false.
            response.isRemovableMedia = (removableMedia == 0x80.toByte())

            response.spcVersion = buffer.get()

            val responseDataFormat = buffer.get()
            response.responseDataFormat = responseDataFormat.toInt().and(0b00000111).toByte()

            return response
        }
    }
}
