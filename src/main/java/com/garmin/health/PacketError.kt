/*
 * Lists four packet failure kinds: COBS decoding, CRC, length and decryption.
 */
package com.garmin.health

enum class PacketError {
    COBS_DECODE_ERROR,
    CRC_ERROR,
    INVALID_LENGTH,
    DECRYPTION_ERROR,
}
