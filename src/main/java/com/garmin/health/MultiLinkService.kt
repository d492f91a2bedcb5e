/*
 * Sends a service's outgoing bytes over a multilink connection and passes incoming data and
 * closure to a service callback. Every write goes through a serial operation queue and then takes
 * one of two paths. The reliable path sends chunks through the reliable helper with two in flight.
 * The unreliable path sends handle-prefixed packets through the shared writer and awaits each one.
 * Close runs release before asking the communicator to close the service.
 */
package com.garmin.health

import com.garmin.device.multilink.reliable.MLRConnectionHelper
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asDeferred
import kotlinx.coroutines.guava.asListenableFuture
import kotlinx.coroutines.guava.await
import org.slf4j.LoggerFactory

class MultiLinkService(
    connectionId: String,
    override val info: ServiceInfo,
    private val communicator: MultiLinkCommunicator,
    private val writer: MultiLinkWriter2,
    private val reliableHelper: MLRConnectionHelper?,
    private val callback: MultiLinkCommunicator.ServiceCallback,
) : MultiLinkWriter {
    companion object {
        private const val MAX_BUFFER_SIZE = 1024
    }
    internal val logger = LoggerFactory.getLogger(DeviceLogTag.buildLogTag("MultiLinkService", this, connectionId))

    /**
     * These are the two reliable chunks in flight; writeReliable alternates between them and
     * release cancels whatever is left.
     */
    private var firstPendingWrite: Deferred<Void>? = null
    private var secondPendingWrite: Deferred<Void>? = null
    private val serialQueue: OperationQueue = OperationQueue()


    /**
     * Bridges the suspending write to a Guava future for callers outside coroutines; the future
     * completes with null when the write finishes, or fails with its exception.
     */
    fun writeAsync(data: ByteReader): ListenableFuture<Void?> =
        GlobalScope.async {
            write(data)
            null
        }.asListenableFuture()

    override suspend fun write(data: ByteReader) {
        super<MultiLinkWriter>.write(data)
    }

    override suspend fun writeBytes(data: ByteArray) {
        super<MultiLinkWriter>.writeBytes(data)
    }


    /**
     * Closes the queue and cancels in-flight reliable chunks before telling the helper and
     * callback; unlike close, it does not ask the communicator to close the service.
     */
    fun release() {
        serialQueue.close()
        firstPendingWrite?.cancel()
        secondPendingWrite?.cancel()
        reliableHelper?.onCloseHandle(info.handle)
        callback.onServiceClosed(info.serviceId)
    }

    override suspend fun close() {
        release()
        // A failure on the communicator is only logged, because local state has already been
        // released.
        try {
            communicator.closeService(info.serviceId).await()
        } catch (exception: Exception) {
            logger.error("Failure closing service ${info.serviceId}", exception)
        }
    }

    override suspend fun writeWithProgress(
        data: ByteReader,
        progress: ((written: Int, total: Int) -> Unit)?,
    ) {
        // Empty data returns at once, so progress is never invoked for it.
        if (data.size <= 0) {
            return
        }

        // Writes run one after another on the serial queue
        serialQueue.run {
            if (info.isReliable) {
                writeReliable(data, progress)
            } else {
                writeUnreliable(data, progress)
            }
        }
    }

    private suspend fun writeReliable(
        data: ByteReader,
        progress: ((written: Int, total: Int) -> Unit)?,
    ) {
        // This check is also what makes the !! in sendReliableChunk hold, since that method is
        // only reached past it.
        if (reliableHelper == null) {
            logger.warn("Service is reliable, but reliable helper is null. Switching to unreliable write")
            writeUnreliable(data, progress)
            return
        }

        val bufferSize = computeChunkSize()

        val size = data.size
        var transferredSize = 0

        firstPendingWrite = null
        secondPendingWrite = null
        // Two chunks are kept in flight at once
        while (transferredSize < size) {
            firstPendingWrite?.await()
            firstPendingWrite = sendReliableChunk(data, bufferSize, transferredSize, progress)
            transferredSize += bufferSize

            if (transferredSize < size) {
                secondPendingWrite?.await()
                secondPendingWrite = sendReliableChunk(
                    data,
                    bufferSize,
                    transferredSize,
                    progress,
                )
                transferredSize += bufferSize
            } else {
                break
            }
        }

        // Waits for both trailing chunks so the write returns only after every chunk has
        // completed.
        firstPendingWrite?.await()
        secondPendingWrite?.await()
    }

    private suspend fun writeUnreliable(
        data: ByteReader,
        progress: ((written: Int, total: Int) -> Unit)?,
    ) {
        // Each packet is one handle byte plus up to packetSize data bytes, so a full packet is as
        // long as the value from getConnectionHandle.
        val packetSize = communicator.getConnectionHandle() - 1
        val buffer = ByteArray(packetSize + 1) { 0 }
        var transferredSize = 0
        var length: Int

        buffer[0] = info.handle.toByte()

        while (data.hasRemaining()) {
            length = data.readInto(buffer, 1, packetSize)
            // A full read sends the shared buffer as it is; the buffer is only refilled after the
            // awaited enqueue, and a short last read is trimmed to length plus the handle byte.
            val writeBuffer = if (length == packetSize) {
                buffer
            } else {
                // TODO, actually make an offset so we don't have to copy this?
                buffer.copyOf(length + 1)
            }
            try {
                writer.enqueue(info.serviceId.multilinkId, writeBuffer).await()

                transferredSize += length
                progress?.invoke(transferredSize, data.size)
            } catch (e: Exception) {
                throw if (e !is DeviceIOException) DeviceIOException("Failed write", e) else e
            }
        }
    }

    private fun sendReliableChunk(
        data: ByteReader,
        bufferSize: Int,
        transferredSize: Int,
        progress: ((written: Int, total: Int) -> Unit)?,
    ): Deferred<Void> {
        var buffer = ByteArray(bufferSize)
        val length = data.readInto(buffer, 0, bufferSize)
        if (length != bufferSize) {
            buffer = buffer.copyOf(length)
        }
        try {
            val future = reliableHelper!!.sendDataBlob(info.handle, buffer)
            Futures.addCallback(
                future,
                ReliableWriteCallback(progress, transferredSize, length, data, this),
                MoreExecutors.directExecutor(),
            )
            return future.asDeferred()
        } catch (e: Exception) {
            throw if (e !is DeviceIOException) DeviceIOException("Failed reliable write", e) else e
        }
    }

    /**
     * Largest multiple of the payload size that fits in MAX_BUFFER_SIZE, but at least one payload
     */
    private fun computeChunkSize(): Int {
        val handlePayload = communicator.getConnectionHandle() - 2
        var factor = MAX_BUFFER_SIZE / handlePayload
        // A payload larger than MAX_BUFFER_SIZE gives factor 0, which is raised to 1, so a chunk
        // can exceed 1024. For example, a value of 250 gives payload 248, factor 4 and chunks of
        // 992.
        if (factor == 0 || factor == 1) {
            factor = 1
        }
        return handlePayload * factor
    }

    fun deliverData(data: ByteArray) {
        callback.onServiceData(info.serviceId, data)
    }

}
