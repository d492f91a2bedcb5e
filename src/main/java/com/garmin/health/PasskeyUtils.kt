/*
 * Parses the trimmed passkey as a number and stores it low byte first: 123456 gives 40 E2 01, then
 * zeros.
 */
package com.garmin.health

/**
 * Turns the passkey a user types into the 128-bit temporary key of BLE passkey entry: the number,
 * little-endian, zero-padded to 16 bytes.
 */
object PasskeyUtils {
    @JvmStatic
    fun computeTemporaryKey(passkey: String): ByteArray {
        var value = passkey.trim().toLong()
        val key = ByteArray(16)
        for (i in 0 until 8) {
            key[i] = (value and 0xFF).toByte()
            value = value ushr 8
        }
        return key
    }
}
