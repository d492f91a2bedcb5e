/*
 * Interface for byte-offset reads and writes through ByteBuffers on a device with a fixed capacity
 * and sector size, plus flush.
 */
package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer

interface BlockDevice {
    @Throws(IOException::class)
    fun read(deviceOffset: Long, buffer: ByteBuffer)

    @Throws(IOException::class)
    fun write(deviceOffset: Long, buffer: ByteBuffer)

    @Throws(IOException::class, InterruptedException::class)
    fun flush()

    @get:Throws(IOException::class)
    val capacity: Long

    val sectorSize: Int
}
