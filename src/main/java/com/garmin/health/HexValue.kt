/*
 * Wraps an optional integer, printing it in hex or as "Unused" when null.
 */
package com.garmin.health

data class HexValue(
    val value: Int?,
) {
    /**
     * Integer.toHexString prints lowercase two's complement, e.g. 255 gives ff and -1 gives
     * ffffffff.
     */
    override fun toString(): String =
        when (value) {
            null -> "Unused"
            else -> Integer.toHexString(value)
        }

    companion object {
        const val HASH_PRIME: Int = 31
    }
}
