package com.garmin.health

import java.io.ByteArrayOutputStream

/**
 * The value is written as one raw byte, so negative bytes go out as 0x80 to 0xFF.
 */
internal fun ByteArrayOutputStream.writeByte(byte: Byte) {
    write(byte.toInt())
}

/**
 * The Int is widened to Long, but only the low 32 bits are written, so -1 becomes FF FF FF FF.
 */
internal fun ByteArrayOutputStream.writeInt32(ll: Int) {
    writeUInt32(ll.toLong())
}

@Suppress("unused")
internal fun ByteArrayOutputStream.writeUByte(i: Int) {
    write(i and 0xFF)
}

/**
 * Little-endian: 0x1234 is written as 34 12. Bits above 16 are dropped.
 */
internal fun ByteArrayOutputStream.writeUInt16(i: Int) {
    write(i and 0xFF)
    write((i shr 8) and 0xFF)
}

@Suppress("unused")
internal fun ByteArrayOutputStream.writeUInt64(l: Long) {
    write((l and 0xFF).toInt())
    write(((l shr 8) and 0xFF).toInt())
    write(((l shr 16) and 0xFF).toInt())
    write(((l shr 24) and 0xFF).toInt())
    write(((l shr 32) and 0xFF).toInt())
    write(((l shr 40) and 0xFF).toInt())
    write(((l shr 48) and 0xFF).toInt())
    write(((l shr 56) and 0xFF).toInt())
}

/**
 * Little-endian, low byte first. Bits above 32 are dropped.
 */
internal fun ByteArrayOutputStream.writeUInt32(ll: Long) {
    write((ll and 0xFF).toInt())
    write(((ll shr 8) and 0xFF).toInt())
    write(((ll shr 16) and 0xFF).toInt())
    write(((ll shr 24) and 0xFF).toInt())
}

internal fun ByteArrayOutputStream.writeString(str: String) {
    // An empty string is just a zero length byte with no data after it.
    if (str.isEmpty()) {
        write(0)
    } else {
        // The length counts encoded bytes, not characters.
        val bytes = str.toByteArray()
        // Length is written as a single byte, so the string is cut to 255 bytes
        val buffer = if (bytes.size > 255) bytes.copyOf(255) else bytes
        write(buffer.size)
        write(buffer)
    }
}
