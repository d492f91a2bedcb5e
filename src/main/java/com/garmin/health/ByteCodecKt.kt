/*
 * Little-endian encoding helpers for byte arrays, output streams, byte buffers and input streams,
 * plus a running CRC-16 built on Crc16Checksum. Readers mask each byte with 0xff so results are
 * unsigned, and writers emit the lowest byte first. The top-level @JvmName functions forward to
 * the extension forms; the annotation keeps their JVM names apart, because without it both forms
 * would compile to the same signature. Checksums are folded one byte at a time through
 * Int.updateChecksum, whether the bytes come from an array range or a stream.
 */
package com.garmin.health

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Starts from 0 and folds the bytes from offset until offset+length into the CRC. A length of 0
 * returns 0, and a range past the array end throws ArrayIndexOutOfBoundsException.
 */
internal fun ByteArray.checksumRange(offset: Int, length: Int): Int {
    var checksum = 0
    for (index in offset until offset + length) {
        checksum = checksum.updateChecksum(this[index])
    }
    return checksum
}

/**
 * Each byte is shifted into place and then masked, so a negative byte's sign extension cannot
 * spill into higher bits. For example, bytes 78 56 34 12 (hex) give 0x12345678, and 00 00 00 80
 * give 2147483648 rather than a negative value.
 */
internal fun ByteArray.readUInt32(offset: Int): Long =
    (((this[offset    ].toLong() and 0x000000ff)      )  or
     ((this[offset + 1].toLong() shl 8) and 0x0000ff00) or
     ((this[offset + 2].toLong() shl 16) and 0x00ff0000) or
     ((this[offset + 3].toLong() shl 24) and 0xff000000u.toLong()))

/**
 * Assembles eight bytes, lowest first; the top byte lands in bit 63, so values of 2^63 and above
 * come back negative in the Long.
 */
internal fun ByteArray.readUInt64(offset: Int): Long {
    return (this[offset+0].toLong() and 0xff) or
            ((this[offset+1].toLong() shl 8) and 0xff00) or
            ((this[offset+2].toLong() shl 16) and 0xff0000) or
            ((this[offset+3].toLong() shl 24) and 0xff000000u.toLong()) or
            ((this[offset+4].toLong() shl 32) and 0xff00000000u.toLong()) or
            ((this[offset+5].toLong() shl 40) and 0xff0000000000u.toLong()) or
            ((this[offset+6].toLong() shl 48) and 0xff000000000000u.toLong()) or
            ((this[offset+7].toLong() shl 56) and 0xff00000000000000u.toLong())
}

internal fun ByteArray.readUInt8(offset: Int): Int =
    this[offset].toInt() and 0xff

/**
 * Infix and and shl share one precedence and group left, so the second term is (byte and 0xff) shl
 * 8; bytes 34 12 (hex) give 0x1234.
 */
internal fun ByteArray.readUInt16(offset: Int): Int =
    ((this[offset].toInt() and 0xff) or
        (this[offset + 1].toInt() and 0xff shl 8))

internal fun ByteArrayOutputStream.writeUInt8(value: Byte) = write(value.toInt())

internal fun ByteArrayOutputStream.writeUInt16(value: Int) {
    write(value and 0xff)
    write((value shr 8) and 0xff)
}

/**
 * Overwrites two bytes in place, low byte first; any bits of value above the lowest 16 are
 * dropped.
 */
internal fun ByteArray.writeUInt16(offset: Int, value: Int) {
    this[offset+0] = (value and 0xff).toByte()
    this[offset+1] = ((value shr 8) and 0xff).toByte()
}

internal fun ByteArray.writeUInt16At(offset: Int, value: Int) = writeUInt16(offset, value)

// The same readers and writers in call form, for callers that pass the array first.
@JvmName("readUInt8Of") internal fun readUInt8(bytes: ByteArray, offset: Int): Int = bytes.readUInt8(offset)
@JvmName("readUInt16Of") internal fun readUInt16(bytes: ByteArray, offset: Int): Int = bytes.readUInt16(offset)
@JvmName("readUInt32Of") internal fun readUInt32(bytes: ByteArray, offset: Int): Long = bytes.readUInt32(offset)
@JvmName("checksumRangeOf")
internal fun checksumRange(bytes: ByteArray, offset: Int, length: Int): Int = bytes.checksumRange(offset, length)
@JvmName("writeUInt16AtOf")
internal fun writeUInt16At(bytes: ByteArray, offset: Int, value: Int) = bytes.writeUInt16(offset, value)
@JvmName("writeUInt8Of") internal fun writeUInt8(out: ByteArrayOutputStream, value: Int) = out.writeUInt8(value)
@JvmName("writeUInt32Of") internal fun writeUInt32(out: ByteArrayOutputStream, value: Long) = out.writeUInt32(value)
@JvmName("writeUInt32IntOf") internal fun writeUInt32(out: ByteArrayOutputStream, value: Int) = out.writeUInt32(value)
@JvmName("writeUInt64Of") internal fun writeUInt64(out: ByteArrayOutputStream, value: Long) = out.writeUInt64(value)

/** Feeds one byte into the running CRC-16 (the table of [Crc16Checksum]). */
internal fun Int.updateChecksum(b: Byte): Int =
    Crc16Checksum(this).apply { update(b.toInt()) }.value.toInt()

internal fun ByteArrayOutputStream.writeUInt32(value: Long) {
    write((value and 0xff).toInt())
    write(((value shr 8) and 0xff).toInt())
    write(((value shr 16) and 0xff).toInt())
    write(((value shr 24) and 0xff).toInt())
}

internal fun ByteArrayOutputStream.writeUInt32(value: Int) {
    writeUInt32(value.toLong())
}

internal fun ByteArrayOutputStream.writeUInt64(value: Long) {
    write((value and 0xff).toInt())
    write(((value shr 8) and 0xff).toInt())
    write(((value shr 16) and 0xff).toInt())
    write(((value shr 24) and 0xff).toInt())
    write(((value shr 32) and 0xff).toInt())
    write(((value shr 40) and 0xff).toInt())
    write(((value shr 48) and 0xff).toInt())
    write(((value shr 56) and 0xff).toInt())
}

internal fun ByteArrayOutputStream.writeUInt8(value: Int) =
    write(value and 0xff)

/**
 * Writes a one-byte length, then the string's UTF-8 bytes. An empty string becomes a single 0
 * byte, and longer encodings are cut to their first 255 bytes so the length fits in one byte.
 */
internal fun ByteArrayOutputStream.writeString(value: String) {
    if (value.isEmpty()) {
        write(0)
        return
    }
    var asBytes = value.toByteArray()
    if (asBytes.size > 0xff) {
        asBytes = asBytes.copyOf(0xff)
    }
    write(asBytes.size)
    write(asBytes)
}

internal fun ByteArray.writeUInt32(offset: Int, value: Long) {
    this[offset+0] = (value and 0xff).toByte()
    this[offset+1] = ((value shr 8) and 0xff).toByte()
    this[offset+2] = ((value shr 16) and 0xff).toByte()
    this[offset+3] = ((value shr 24) and 0xff).toByte()
}

internal fun ByteArray.writeUInt32(offset: Int, value: Int) {
    writeUInt32(offset, value.toLong())
}

internal fun ByteArray.writeUInt32At(offset: Int, value: Long) = writeUInt32(offset, value)
internal fun ByteArray.writeUInt32At(offset: Int, value: Int) = writeUInt32(offset, value)
@JvmName("writeUInt32AtOf")
internal fun writeUInt32At(bytes: ByteArray, offset: Int, value: Long) = bytes.writeUInt32(offset, value)

internal fun ByteBuffer.readUInt8(): Int = get().toInt().and(0xFF)
/**
 * Unlike the array readers, these relative reads use the buffer's own byte order (big-endian
 * unless changed) and advance its position.
 */
internal fun ByteBuffer.readUInt16(): Int = short.toInt().and(0xFFFF)
internal fun ByteBuffer.readUInt32(): Long = int.toLong().and(0xFFFFFFFF)

/**
 * Reads length bytes from the current position and decodes them as UTF-8; it throws
 * BufferUnderflowException if fewer bytes remain.
 */
internal fun ByteBuffer.readString(length: Int): String {
    if (length == 0) {
        return ""
    }

    val asBytes = ByteArray(length)
    get(asBytes)
    return String(asBytes)
}

internal fun ByteBuffer.readUInt8(position: Int): Int {
    return get(position).toInt().and(0xFF)
}

// Feeds at most maxLength bytes of the stream into the checksum, stopping early at end of stream
internal fun InputStream.updateChecksum(seed: Int, maxLength: Int): Int {
    var crc = seed
    var remaining = maxLength
    // Post-decrement makes the loop run at most maxLength times; a zero or negative maxLength
    // returns seed untouched.
    while (remaining-- > 0) {
        val b = read()
        if (b == -1) {
            break
        }
        crc = crc.updateChecksum(b.toByte())
    }
    return crc
}

/**
 * Calls read until length bytes are in buffer from offset or the stream ends; the result is the
 * count actually read, which is short only at end of stream.
 */
internal fun InputStream.readFully(buffer: ByteArray, offset: Int, length: Int): Int {
    var actualLen = 0
    while(actualLen < length) {
        val read: Int = read(buffer, offset + actualLen, length - actualLen)

        if (read == -1) {
            break
        }

        actualLen += read
    }
    return actualLen
}
