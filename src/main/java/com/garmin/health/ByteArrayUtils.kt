/*
 * Little-endian helpers that read and write unsigned 8-, 16-, 32- and 64-bit values at a byte
 * offset of a ByteArray, plus a hex formatter. Readers mask each byte so Kotlin's signed bytes do
 * not sign-extend into higher bits. Writers keep only the low bits of each value.
 */
package com.garmin.health

/**
 * Byte at offset is the low byte, so bytes [0x34, 0x12] give 0x1234.
 */
internal fun ByteArray.readUint16(offset: Int): Int {
    val loByte = this[offset + 0].toInt() and 0xFF
    val hiByte = this[offset + 1].toInt() and 0xFF
    return (hiByte shl 8) or loByte

}

internal fun ByteArray.readUint32(offset: Int): Long {
    val byte0 = this[offset].toLong() and 0xFF
    // Shift first, then mask, because toLong sign-extends a negative byte and the mask removes the
    // extended ones.
    val byte1 = this[offset + 1].toLong() shl 8 and 0xFF00
    val byte2 = this[offset + 2].toLong() shl 16 and 0xFF0000
    val byte3 = this[offset + 3].toLong() shl 24 and 0xFF000000
    return byte0 or byte1 or byte2 or byte3
}

internal fun ByteArray.readUint64(offset: Int) : Long {
    val byte0 = this[offset].toLong() and 0xFF
    val byte1 = this[offset + 1].toLong() shl 8 and 0xFF00
    val byte2 = this[offset + 2].toLong() shl 16 and 0xFF0000
    val byte3 = this[offset + 3].toLong() shl 24 and 0xFF000000
    val byte4 = this[offset + 4].toLong() shl 32 and 0xFF00000000
    val byte5 = this[offset + 5].toLong() shl 40 and 0xFF0000000000
    val byte6 = this[offset + 6].toLong() shl 48 and 0xFF000000000000
    // The top byte is masked before the shift; a set high bit makes the returned Long negative,
    // since Long is signed.
    val byte7 = (this[offset + 7].toLong() and 0xFF) shl 56
    return byte0 or byte1 or byte2 or byte3 or byte4 or byte5 or byte6 or byte7
}

internal fun ByteArray.readUint8(offset: Int): Int {
    return this[offset].toInt() and 0xFF
}

/**
 * Only the low 16 bits of data are stored; 0x12345 writes [0x45, 0x23].
 */
internal fun ByteArray.writeUint16(offset: Int, data: Int) {
    this[offset + 0] = (data and 0xFF).toByte()
    this[offset + 1] = ((data shr 8) and 0xFF).toByte()
}

internal fun ByteArray.writeUint32(offset: Int, data: Long) {
    this[offset + 0] = (data and 0xFF).toByte()
    this[offset + 1] = ((data shr 8) and 0xFF).toByte()
    this[offset + 2] = ((data shr 16) and 0xFF).toByte()
    this[offset + 3] = ((data shr 24) and 0xFF).toByte()
}

internal fun ByteArray.writeUint32FromInt(offset: Int, data: Int) {
    this.writeUint32(offset, data.toLong())
}

/**
 * Each byte becomes two lowercase hex digits inside brackets, so bytes 0x0a and 0xff give
 * "[0aff]".
 */
fun ByteArray.toHexString() = joinToString(prefix = "[", postfix = "]", separator = "") {
    String.format("%02x", it)
}
