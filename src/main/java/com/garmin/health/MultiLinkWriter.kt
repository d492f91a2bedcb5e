package com.garmin.health

/**
 * Writes to one open Multi-Link service.
 */
interface MultiLinkWriter {
    val info: ServiceInfo

    /** Writes all of data, reporting (written, total) after each piece when progress is given. */
    suspend fun writeWithProgress(data: ByteReader, progress: ((written: Int, total: Int) -> Unit)?)

    suspend fun write(data: ByteReader) = writeWithProgress(data, null)

    suspend fun writeBytes(data: ByteArray) = write(ByteArrayReader2(data))

    suspend fun close()
}
