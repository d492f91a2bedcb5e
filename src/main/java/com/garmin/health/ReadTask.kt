/*
 * Runs one download as a coroutine. readTo sends the download request and checks its status, then
 * drains the file data messages that handleMessage queued from the transport, feeding each to a
 * PacketChannel that writes into the stream and builds the reply. cancel closes the same queue, so
 * a waiting readTo fails. handleMessage and cancel may run on other threads; the queue is the only
 * state they share with readTo.
 */
package com.garmin.health

import com.garmin.health.FileTransferException.Reason
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeout
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One read of a file from the device: asks for the file, then writes the file data messages the
 * device pushes (5004 plain, 5054 compressed) through a [PacketChannel] into the output, answering
 * each one.
 */
internal class ReadTask(
    private val messenger: MessageTransport,
    val fileIndex: Int,
    private val timeoutMs: Long,
    private val compression: Boolean,
    private val progress: ((bytesDelta: Int, totalBytes: Int) -> Unit)?,
) : MessageHandler2 {
    private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("ReadTask", this, null))
    /**
     * Unbounded, so trySend never fails for capacity and the transport thread never waits here.
     */
    private val incoming = Channel<Pair<ByteArray, StatusReporter>>(Channel.UNLIMITED)

    override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
        // Once cancel has closed the queue, trySend fails quietly and the message is dropped.
        incoming.trySend(payload to responder)
    }

    /** Called when the device cancels the transfer (5022) or disconnects. */
    fun cancel() {
        // Receive hands out what is already queued first, then throws this exception in readTo.
        incoming.close(FileTransferException(Reason.CANCELLED_BY_DEVICE))
    }

    @Throws(FileTransferException::class)
    suspend fun readTo(stream: OutputStream): FileTransferMetrics {
        // Start time for the elapsed milliseconds in the returned metrics.
        val start = System.currentTimeMillis()
        // Download request: file index (2), data offset (4), request type 0 = new (1), CRC seed
        // (2), data size 0 = whole file (4), transfer mode (1). The answer is a status byte and the
        // file size (4). Message number and layout chosen here.
        val request = ByteArray(14)
        // Only the index and the mode byte are written; every other field stays 0 from the new
        // array.
        request.writeUInt16(0, fileIndex)
        // Index 13 follows the fields before it: 2 + 4 + 1 + 2 + 4 = 13.
        request[13] = if (compression) FileManager.MODE_COMPRESSED else FileManager.MODE_UNCOMPRESSED
        val response = try {
            messenger.sendMessage(DOWNLOAD_REQUEST, request)
        } catch (e: Exception) {
            // Any send failure reaches the caller as FileTransferException.
            throw FileTransferException(e)
        }
        // Needs the status byte plus the 4-byte size: 1 + 4 = 5.
        if (response.size < 5) {
            throw FileTransferException(Reason.MALFORMED_GFDI_MESSAGE, "Download response is too short: ${response.size}")
        }
        when (response[0].toInt()) {
            0 -> {}
            1 -> throw FileTransferException(Reason.FILE_INDEX_DOES_NOT_EXIST)
            2 -> throw FileTransferException(Reason.FILE_INDEX_NOT_READABLE)
            3 -> throw FileTransferException(Reason.NOT_READY)
            else -> throw FileTransferException(Reason.INVALID_REQUEST, "Invalid download status ${response[0]}")
        }
        // The file size starts right after the status byte and fixes when the channel has all the
        // data.
        val size = response.readUInt32(1).toInt()
        val channel: PacketChannel =
            if (compression) CompressedDataProcessor(stream, size) else FileDataParser(stream, size)
        // One queued message per pass, until the channel reports itself closed.
        while (channel.isOpen) {
            val (payload, responder) = try {
                // The timeout restarts for each message, so it limits the gap between packets, not
                // the whole transfer: with 5000 ms, packets a second apart never time out.
                withTimeout(timeoutMs) { incoming.receive() }
            } catch (e: TimeoutCancellationException) {
                throw FileTransferException(Reason.TIMEOUT, "No file data within $timeoutMs ms")
            }
            // The channel writes the data and returns an error, a reply, or both.
            val (error, reply) = channel.exchange(payload)
            try {
                // The ACK goes out even when exchange reported an error, so the device is answered
                // for every packet; an empty payload stands in when there is no reply.
                responder.sendStatusWithPayload(FrameStatus.ACK, reply ?: ByteArray(0))
            } catch (e: IOException) {
                // Only logged: a lost answer does not end the read.
                logger.warn("Failed to answer file data", e)
            }
            if (error != null) {
                // Thrown only after the answer, so the device has heard back first.
                throw error
            }
            // Progress gets the channel's readChunkSize as the change and the announced size as
            // the total.
            progress?.invoke(channel.readChunkSize, size)
        }
        // Bytes counted as writeChunkSize, plus the time since the request went out.
        return FileTransferMetrics(channel.writeChunkSize.toLong(), System.currentTimeMillis() - start)
    }

    companion object {
        // Message number chosen here, beside file data 5004 and delete 5006.
        const val DOWNLOAD_REQUEST = 5002
    }
}
