/*
 * Maps frame status codes 0 to 5 to named results. fromRaw turns a raw code back into its constant
 * and returns NAK for any other value.
 */
package com.garmin.health

enum class FrameStatus(val code: Int) {
    ACK(0),

    NAK(1),

    UNKNOWN_OR_NOT_SUPPORTED(2),

    COBS_DECODER_ERROR(3),

    CRC_ERROR(4),

    LENGTH_ERROR(5);

    companion object {
        fun fromRaw(raw: Int): FrameStatus {
            return when (raw) {
                0 -> ACK
                1 -> NAK
                2 -> UNKNOWN_OR_NOT_SUPPORTED
                3 -> COBS_DECODER_ERROR
                4 -> CRC_ERROR
                5 -> LENGTH_ERROR
                else -> NAK
            }
        }
    }
}
