/*
 * Serves a byte array to a peer in chunks by answering each DataDownloadRequest with the slice at
 * the requested offset. The transfer is finished when a sent response ends at the last byte.
 * handleRequest resets a shared response timer at each request, and awaitCompletion waits on that
 * timer, turning a timeout into WrappedException. An invalid offset, a failed send or cancel fails
 * the timer; once it is no longer active, later requests are answered with INVALID_ID.
 */
package com.garmin.health

import com.garmin.proto.generated.GDIDataTransferProto.DataDownloadRequest
import com.garmin.proto.generated.GDIDataTransferProto.DataDownloadResponse
import com.garmin.proto.generated.GDIDataTransferProto.DataTransferService
import com.google.protobuf.ByteString

import java.util.concurrent.TimeoutException

import kotlin.math.min

import org.slf4j.LoggerFactory

class DataDownloadTask(
    transferId: Int,
    private val data: ByteArray,
    timeout: Long,
    clock: MicrosecondClock,
    private val progressCallback: ((currentOffset: Int, totalSize: Int) -> Unit)?
) {
    private val logger = LoggerFactory.getLogger("DT#DataDownloadTask[$transferId]")

    private val responseTimer = DeferredWithTimeout<Unit>(timeout, clock)

    suspend fun handleRequest(request: DataDownloadRequest, responder: SmartHandler) {
        responseTimer.reset()

        val builder = DataDownloadResponse.newBuilder()
            .setId(request.id)
            .setOffset(request.offset)

        if (!responseTimer.isActive()) {
            logger.debug("Transfer already ended. Aborting")
            builder.status = DataDownloadResponse.Status.INVALID_ID
        } else if (request.offset == 0 && data.isEmpty()) {
            logger.debug("Data is empty")
            builder.status = DataDownloadResponse.Status.SUCCESS
            builder.payload = ByteString.EMPTY
        } else if (request.offset < 0 || request.offset >= data.size) {
            val message = "Received data download request with invalid offset: ${request.offset}"
            logger.debug(message)
            responseTimer.completeExceptionally(WrappedException(message))
            builder.status = DataDownloadResponse.Status.INVALID_OFFSET
        } else {
            logger.debug("Received data download request: offset=${request.offset}")

            // Example: with 100 bytes, offset 90 and maxChunkSize 32, min(10, 32) sends 10 bytes,
            // which reaches the end.
            val size = min(data.size - request.offset, request.maxChunkSize)

            builder.status = DataDownloadResponse.Status.SUCCESS
            if (size == 0) {
                builder.payload = ByteString.EMPTY
            } else {
                builder.payload = ByteString.copyFrom(data, request.offset, size)
            }
        }
        val smart = createSmart(
            DataTransferService.newBuilder()
                .setDataDownloadResponse(builder)
        )

        try {
            responder.handleSmart(smart)

            // Reported after every sent response, including error replies, as the end offset of
            // this chunk against the total size.
            progressCallback?.invoke(builder.offset + builder.payload.size(), data.size)

            // Error replies carry no payload, so for them this sum is just the requested offset.
            if (builder.offset + builder.payload.size() == data.size) {
                logger.debug("transfer complete")
                responseTimer.complete(Unit)
            }
        } catch (fu: IncomingDataException) {
            logger.error("Failed to send data download response", fu)
            responseTimer.completeExceptionally(
                WrappedException("Failed to send data download response", fu)
            )
        }
    }

    suspend fun awaitCompletion() {
        logger.debug("Start data transfer: data size = ${data.size}")
        try {
            responseTimer.awaitWithTimeout()
        } catch (e: TimeoutException) {
            logger.debug("transfer timed out")
            throw WrappedException("transfer timed out", e)
        }
    }

    fun cancel() {
        logger.debug("transfer cancelled")
        responseTimer.completeExceptionally(WrappedException("transfer cancelled"))
    }
}
