/*
 * Holds an 11-byte FAT short name, eight name bytes then three extension bytes padded with spaces.
 * Instances are built from a name and extension or read from a buffer, and can be written back,
 * formatted as "name.ext" or reduced to a one-byte checksum.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.nio.charset.Charset
import kotlin.math.min

/**
 * Represents a short (8.3) directory entry name.
 * It's a string of exactly 11 characters, each of 1 byte.
 */
class DirectoryEntryName {

    private var data: ByteBuffer

    /**
     * @param name base name of the file, without extension (8.3 format)
     * @param extension extension of the file, without leading dot (max 3 characters)
     */
    constructor(name: String, extension: String) {
        val bytes = ByteArray(NAME_LENGTH)
        bytes.fill(0x20.toByte()) // fill with spaces
        name.toByteArray(Charset.forName("ASCII"))
                .copyInto(bytes, 0, 0, min(name.length, 8))
        extension.toByteArray(Charset.forName("ASCII"))
                .copyInto(bytes, 8, 0, extension.length)
        // FAT marks deleted entries with a leading 0xE5, so a real 0xE5 is stored as 0x05;
        // formatName reverses this.
        if (bytes[0] == 0xE5.toByte()) bytes[0] = 0x05
        data = ByteBuffer.wrap(bytes)
    }

    private constructor(data: ByteBuffer) {
        this.data = data
    }

    fun writeTo(dstData: ByteBuffer) {
        dstData.put(data.array(), 0, NAME_LENGTH)
    }

    override fun equals(other: Any?): Boolean {
        return if (other !is DirectoryEntryName) false
               else data.array().contentEquals(other.data.array())
    }

    override fun hashCode(): Int {
        // Hashing the formatted name keeps hashCode consistent with equals, since equal byte
        // arrays format alike.
        return formatName().hashCode()
    }

    override fun toString() = formatName()

    fun checksum(): Byte {
        var sum = 0
        for (i in 0 until NAME_LENGTH)
            // Rotates the 8-bit sum right by one, then adds the byte: with sum 3 the rotation
            // gives 128 + 1 = 129 before the add.
            sum = (((sum and 1) shl 7) + (sum and 0xFF shr 1)) + data.get(i)

        return (sum and 0xFF).toByte()
    }

    fun formatName(): String {
        val basenameBytes = charArrayOf(' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ')
        val extensionBytes = charArrayOf(' ', ' ', ' ')
        for (i in 0..7) basenameBytes[i] = data.get(i).toChar()
        if (data.get(0).toInt() == 0x05) basenameBytes[0] = 0xE5.toChar()
        for (i in 0..2) extensionBytes[i] = data.get(i + 8).toChar()
        // Trimming drops the space padding, so ("readme", "txt") formats as "readme.txt" and an
        // all-space extension yields no dot.
        val basename = String(basenameBytes).trim { it <= ' ' }
        val extension = String(extensionBytes).trim { it <= ' ' }

        if (extension.isEmpty()) return basename
        return "$basename.$extension"
    }

    companion object {
        private const val NAME_LENGTH = 11

        fun fromBuffer(data: ByteBuffer): DirectoryEntryName {
            val bytes = ByteArray(NAME_LENGTH)
            // Reads exactly 11 bytes, advancing the source buffer's position.
            data.get(bytes)
            return DirectoryEntryName(ByteBuffer.wrap(bytes))
        }
    }
}
