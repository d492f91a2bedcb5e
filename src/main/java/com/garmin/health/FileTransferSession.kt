package com.garmin.health

import java.io.IOException

interface FileTransferSession {
    /**
     * Send a chunk of file data
     * @param offset offset of the chunk to send
     * @param crcSeed Seed value for calculating the CRC for the data.
     * @param restart flag indicating if transfer is restarted
     * @param progress Handler to invoke on progress update
     */
    @Throws(IOException::class, FileTransferException::class, DeviceCommunicationException::class)
    suspend fun sendFileChunk(
        offset: Int,
        crcSeed: Int,
        restart: Boolean,
        progress: ((Int, Int) -> Unit)? = null,
    ): Triple<Int?, Int, Boolean>

    val crcEngine: SeekableInput

    val chunkSize: Int

    val transferState: MessageTransport

    fun getChunkOffset(dataOffset: Int): Int
}
