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

// writeUInt16, writeUInt32, writeUInt64 and writeString are the ones in ByteCodecKt.kt.
