/*
 * Contract for a closable byte destination that writes whole arrays and reports its size.
 */
package com.garmin.health

import java.io.IOException

interface ByteSink {
    @Throws(IOException::class)
    fun write(data: ByteArray)

    @Throws(IOException::class)
    fun close()

    val size: Int
}
