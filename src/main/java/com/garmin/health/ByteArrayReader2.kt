/*
 * Reads through an in-memory byte array with one cursor that read, readInto and readBytes advance
 * and seek moves. Reading past the end gives null or fewer bytes instead of throwing.
 */
package com.garmin.health

internal class ByteArrayReader2(private val data: ByteArray) : ByteReader {
    override val size = data.size
    private var position= 0

    override fun hasRemaining(): Boolean {
        return position < data.size
    }

    override fun close() {}

    override fun read(): Byte? {
        if (position >= size) {
            return null
        }
        return data[position++]
    }

    /**
     * Copies at most the remaining bytes, so an overlong length is cut short; returns 0 at the
     * end.
     */
    override fun readInto(destination: ByteArray, destinationOffset: Int, length: Int): Int {
        val bytesToCopy = minOf(data.size - position, length);
        if (bytesToCopy == 0) {
            return 0
        }
        data.copyInto(destination, destinationOffset, startIndex = position, endIndex = position + bytesToCopy)
        position += bytesToCopy;
        return bytesToCopy
    }

    /**
     * Out-of-range positions are clamped to 0 or size.
     */
    override fun seek(position: Int) {
        when {
            position < 0 -> this.position = 0
            position > size -> this.position = size
            else -> this.position = position
        }
    }

    override fun readBytes(length: Int): ByteArray {
        val ba = ByteArray(minOf(length, size - position));
        readInto(ba, 0, ba.size)
        return ba
    }
}
