package com.garmin.health

import java.io.IOException

/**
 * A generic input source that can be randomly accessed.
 */

interface SeekableInput {
    /**
     * Get the total size in bytes of this input.
     * @return Size in bytes.
     */
    fun getSize(): Int

    /**
     * Read a single byte of data from the input.
     * @return Value for the next byte of data.
     */
    @Throws(IOException::class)
    fun read(): Int

    /**
     * Seek to the given position.
     * @param position The position to seek to.
     */
    fun seek(position: Int)

    /**
     * Read data into a byte array buffer starting at the specified offset.
     *
     * @param destination Destination for input bytes.
     * @param offset Offset into the buffer to write.
     * @param length Length of data to read.
     * @return Number of bytes read.
     */
    fun readFully(destination: ByteArray, offset: Int, length: Int): Int

    /**
     * Close this input and release any related resources.
     */
    fun close()
}
