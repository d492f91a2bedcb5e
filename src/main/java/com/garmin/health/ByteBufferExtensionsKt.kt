/*
 * Reads unsigned numbers and UTF-8 strings from a ByteBuffer. getUnsignedByteAt reads at a fixed
 * index and leaves the position alone; the other functions advance it.
 */
package com.garmin.health

import java.nio.ByteBuffer

fun ByteBuffer.getUnsignedByteAt(position: Int): Int {
    // A stored 0xFF comes back as 255, not -1.
    return get(position).toUByte().toInt()
}

fun ByteBuffer.getUnsignedInt(): Long {
    return getInt().toUInt().toLong()
}

fun ByteBuffer.getUnsignedByte(): Int {
    return get().toUByte().toInt()
}
fun ByteBuffer.getUnsignedShort(): Int {
    return getShort().toUShort().toInt()
}

fun ByteBuffer.getString(length: Int): String {
    // A zero length returns at once without touching the buffer.
    if (length == 0) {
        return ""
    }

    // Get String data
    val utf8String = ByteArray(length)
    get(utf8String)
    return String(utf8String, Charsets.UTF_8)
}
