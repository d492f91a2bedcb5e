package com.garmin.health

import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Arrays

/**
 * Represents an 8.3 filename.
 */
class ShortFileName {
    private val buffer: ByteBuffer

    /**
     * Wraps the buffer as is; the caller must pass exactly 11 bytes.
     */
    private constructor(data: ByteBuffer) {
        buffer = data
    }

    /**
     * Name is cut to 8 characters and space-padded. An extension longer than 3 characters makes
     * arraycopy throw.
     */
    constructor(name: String, extension: String) {
        val data = ByteArray(SHORT_NAME_LENGTH)
        Arrays.fill(data, ' '.code.toByte())
        val len = minOf(name.length, 8)
        System.arraycopy(name.toByteArray(charset("ASCII")), 0, data, 0, len)
        System.arraycopy(extension.toByteArray(charset("ASCII")), 0, data, 8, extension.length)
        // In FAT, 0xE5 as the first byte marks a deleted entry, so a real 0xE5 is stored as 0x05.
        // formatName reverses this.
        if (data[0] == 0xE5.toByte()) {
            data[0] = 0x5
        }
        buffer = ByteBuffer.wrap(data)
    }

    /**
     * Write the short filename to a buffer.
     *
     * @param buffer Destination buffer where the fname is written.
     * Note that 11 bytes will be written at the buffer's current position
     * and the position will be incremented by 11 when function returns.
     */
    fun writeTo(buffer: ByteBuffer) {
        buffer.put(this.buffer.array(), 0, SHORT_NAME_LENGTH)
    }

    override fun equals(other: Any?): Boolean {
        return if (other !is ShortFileName) {
            false
        } else {
            Arrays.equals(buffer.array(), other.buffer.array())
        }
    }

    /**
     * Equal byte arrays give equal names, so this agrees with equals.
     */
    override fun hashCode(): Int {
        val name = formatName()
        return name.hashCode()
    }

    override fun toString(): String {
        return formatName()
    }

    /**
     * Compute check-sum for a short filename.
     *
     * @return The checksum for the short name.
     */
    fun computeChecksum(): Byte {
        var sum = 0
        for (n in 0 until SHORT_NAME_LENGTH) {
            // FAT long-name checksum: rotate the 8-bit sum right by one bit, then add the next
            // byte. Starting at 0 with 'A' (0x41), the next step is 0x20 + 128 = 0xA0, plus the
            // second byte.
            sum = ((sum and 0xFF shr 1) + if (sum and 1 == 1) 128 else 0) +
                buffer[n]
        }
        return (sum and 0xFF).toByte()
    }

    /***
     * Get the relative filename and extension of this object.
     * This is the equivalent of filename.extension or, if no extension,
     * filename.
     *
     * @return The relative filename.
     */
    fun formatName(): String {
        val baseBuffer = CharArray(8)
        val extensionBuffer = CharArray(3)
        for (i in 0..7) {
            baseBuffer[i] = buffer[i].toInt().toChar()
        }
        if (buffer[0] == 0x05.toByte()) {
            baseBuffer[0] = '\u00E5'
        }
        for (i in 0..2) {
            extensionBuffer[i] = buffer[i + 8].toInt().toChar()
        }
        val base = String(baseBuffer).trim { it <= ' ' }
        val extension = String(extensionBuffer).trim { it <= ' ' }
        return if (extension.isEmpty()) {
            base
        } else {
            "$base.$extension"
        }
    }

    companion object {

        private const val SHORT_NAME_LENGTH = 11

        /**
         * Convenience method for building a short filename from a buffer.
         *
         * @param data Buffer containing 11 bytes of short filename.
         * @return The new entry.
         */
        fun fromBuffer(data: ByteBuffer): ShortFileName {
            val shortNameBytes = ByteArray(SHORT_NAME_LENGTH)
            // Copies 11 bytes and advances data's position. Throws BufferUnderflowException if
            // fewer remain.
            data[shortNameBytes]
            val buffer = ByteBuffer.wrap(shortNameBytes)
            return ShortFileName(buffer)
        }
    }
}
