/*
 * Pairs each upload filtering mode with a fixed byte, read through value.
 */
package com.garmin.health

enum class UploadFilterMode(val value: Byte) {
    NO_FILTER(0.toByte()), DEFAULT(
        1.toByte()
    ),
    PENDING_UPLOADS_ONLY(3.toByte());

}
