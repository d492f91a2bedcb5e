/*
 * Receives one device-to-phone data upload of a known size. initiateAndAwait sends the initiate
 * request, checks that the reply is OK, then suspends on a timeout waiter. Each incoming
 * DataUploadRequest is passed to handleDataRequest, which checks offset and size, appends the
 * payload and answers with a status. The waiter ends when the byte count reaches expectedSize, or
 * fails on a bad chunk, a failed reply, cancel or timeout.
 */
package com.garmin.health

import com.garmin.proto.generated.GDIDataTransferProto.DataTransferService
import com.garmin.proto.generated.GDIDataTransferProto.DataUploadRequest
import com.garmin.proto.generated.GDIDataTransferProto.DataUploadResponse
import com.garmin.proto.generated.GDIDataTransferProto.InitiateDataUploadRequest
import com.garmin.proto.generated.GDIDataTransferProto.InitiateDataUploadResponse
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeoutException
import org.slf4j.LoggerFactory

internal class DataUploadTask(
    private val transferId: Int,
    private val messenger: SmartTransport,
    private val expectedSize: Int,
    timeout: Long,
    clock: MicrosecondClock,
    private val progressCallback: ((Int, Int) -> Unit)?
) {
    private val timeoutWaiter = DeferredWithTimeout<ByteArray>(timeout, clock)
    private val logger = LoggerFactory.getLogger("DT#DataUploadTask[$transferId]")
    /**
     * Payloads are appended in arrival order, so the size of this buffer is also the offset the
     * next chunk must carry.
     */
    private val bytes = ByteArrayOutputStream()

    suspend fun initiateAndAwait(): ByteArray {
        logger.debug("Start data transfer: expected size = $expectedSize")

        val request =
            InitiateDataUploadRequest.newBuilder().setId(transferId)

        val xferService = DataTransferService.newBuilder().setInitiateDataUploadRequest(request)

        val protoRequest = createSmart(xferService)

        // Any send or receive failure is rethrown wrapped, before the waiter is awaited.
        val protoResponse = try {
            messenger.sendAndReceive(protoRequest)
        } catch (e: Exception) {
            throw WrappedException("Failed to send protobuf request", e)
        }

        val dataUploadService = protoResponse.dataTransferServiceOrNull()
        if (dataUploadService == null || !dataUploadService.hasInitiateDataUploadResponse()) {
            logger.debug("Invalid initiate upload response")
            throw WrappedException("Invalid initiate upload response")
        }

        // A null status also fails this check, because only OK is accepted.
        val status = dataUploadService.initiateDataUploadResponse?.status
        if (status != InitiateDataUploadResponse.Status.OK) {
            logger.debug("Invalid initiate upload response status: $status")
            throw WrappedException("Invalid initiate upload response status: $status")
        }

        // Suspends until handleDataRequest completes the waiter with all the bytes, or the waiter
        // fails through a bad chunk, cancel or timeout.
        return try {
            timeoutWaiter.awaitWithTimeout()
        } catch (e: TimeoutException) {
            throw WrappedException("transfer timed out", e)
        }
    }

    suspend fun handleDataRequest(dataUpload: DataUploadRequest, responder: SmartHandler) {
        timeoutWaiter.reset()
        val status: DataUploadResponse.Status

        // Once the waiter has finished, later chunks are answered with ABORT and their data is not
        // stored.
        if (!timeoutWaiter.isActive()) {
            logger.debug("Transfer already ended. Aborting")
            status = DataUploadResponse.Status.ABORT
        } else if (dataUpload.offset != bytes.size()) {
            val errorMsg =
                "Received data upload request with invalid offset: ${dataUpload.offset} != ${bytes.size()}"
            logger.debug(errorMsg)
            timeoutWaiter.completeExceptionally(WrappedException(errorMsg))
            status = DataUploadResponse.Status.INVALID_OFFSET
        } else if (bytes.size() + dataUpload.payload.size() > expectedSize) {
            val errorMsg =
                "Received data upload request with invalid size"
            logger.debug(errorMsg)
            timeoutWaiter.completeExceptionally(WrappedException(errorMsg))
            status = DataUploadResponse.Status.SIZE_MISMATCH
        } else {
            logger.debug("handle data request: offset=${dataUpload.offset}, size=${dataUpload.payload.size()}")
            bytes.write(dataUpload.payload.toByteArray())
            progressCallback?.invoke(bytes.size(), expectedSize)
            // Completion needs an exact match; a transfer that stays short of expectedSize ends
            // only by timeout or cancel.
            if (bytes.size() == expectedSize) {
                logger.debug("transfer complete")
                timeoutWaiter.complete(bytes.toByteArray())
            }
            status = DataUploadResponse.Status.SUCCESS
        }

        // A reply echoing the request id is sent for every chunk, including the rejected ones.
        val xferService = DataTransferService.newBuilder().setDataUploadResponse(
            DataUploadResponse.newBuilder().setId(dataUpload.id).setStatus(status)
        )
        val protoResponse = createSmart(xferService)

        try {
            responder.handleSmart(protoResponse)
        } catch (fu: IncomingDataException) {
            logger.error("Failed to send data upload response", fu)
            timeoutWaiter.completeExceptionally(WrappedException("Failed to send data upload response", fu))
        }
    }

    fun cancel() {
        logger.debug("transfer cancelled")
        timeoutWaiter.completeExceptionally(WrappedException("Transfer cancelled"))
    }
}
