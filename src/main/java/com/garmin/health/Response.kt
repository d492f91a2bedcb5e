package com.garmin.health

import java.nio.ByteBuffer

/**
 * Fixed-format sense data a SCSI device returns to REQUEST SENSE after a failed command.
 */
class Response(private val senseData: ByteBuffer) {

    // Low nibble of byte 2.
    fun getSenseKey(): Byte = (senseData.get(2).toInt() and 0x0F).toByte()

    // Additional sense code, byte 12.
    fun getAsc(): Byte = senseData.get(12)

    // Additional sense code qualifier, byte 13.
    fun getAscq(): Byte = senseData.get(13)
}
