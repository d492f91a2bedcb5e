package com.garmin.health

import com.garmin.proto.generated.GDIDataTransferProto
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.BiConsumer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implementation of the Data Transfer Service of the Smart protocol.
 */
public class DataTransferService internal constructor(
    private val clock: MicrosecondClock,
    private val timeout: Long = DEFAULT_TIMEOUT
) : DeviceService2, Transport {

    public constructor() : this(MicrosecondClock.getInstance(), timeout = DEFAULT_TIMEOUT)

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var logger: Logger
    private lateinit var messenger: SmartTransport
    private val downloads = mutableMapOf<Int, DataDownloadTask>()
    private val uploads = mutableMapOf<Int, DataUploadTask>()
    private val nextTransferId = AtomicInteger()

    override val deviceIds: Set<Int>
        get() = emptySet()

    /**
     * Starts sending [data] to the target device asynchronously, where it can be received by calling
     * [receive]. The transfer ID of the ongoing transfer will be returned. There can be only one
     * transfer for each transfer ID running at a time, but it is safe to simultaneously receive
     * multiple transfers with different transfer IDs.
     *
     * @param data data to send
     * @param result the callback to be called when the transfer is complete
     * @param progress called each time progress is made transferring the data
     *
     * @return the transfer ID of the ongoing transfer
     */
    override fun send(
        data: ByteArray,
        result: ((Result<Unit>) -> Unit)?,
        progress: ((transferId: Int, size: Int) -> Unit)?
    ): Int {
        // IDs start at 0 and are unique per instance. AtomicInteger wraps to negative after
        // Int.MAX_VALUE.
        val id = nextTransferId.getAndIncrement()
        val task = DataDownloadTask(id, data, timeout, clock, progress)
        // The task is registered before the coroutine starts, so a download request for this ID
        // that arrives at once still finds it.
        synchronized(downloads) { downloads[id] = task }
        coroutineScope.launch {
            supervisorScope {
                runTransfer(task, result, this@DataTransferService, id)
            }
        }
        return id
    }

    override fun <R> openContinuation(
        onFinished: BiConsumer<R?, Throwable?>,
        dispatcher: CoroutineDispatcher
    ): Continuation<R> = object : Continuation<R> {
        override val context get() = dispatcher

        // On success the Throwable is null, and on failure the value is null.
        override fun resumeWith(result: Result<R>) {
            onFinished.accept(result.getOrNull(), result.exceptionOrNull())
        }
    }

    /**
     * Start receiving a transfer with [expectedSize] bytes, where it was sent on the device by
     * calling [send].
     *
     * Calling this with an ID that is currently in use will overwrite the previous task.
     *
     * The calling coroutine suspends until the receive is complete.
     *
     * @param transferId ID of the transfer to receive
     * @param expectedSize the expected length of the data to receive
     * @param progress called each time progress is made transferring the data
     *
     * @return the data received
     */
    override suspend fun receive(
        transferId: Int,
        expectedSize: Int,
        progress: ((transferId: Int, progress: Int) -> Unit)?
    ): ByteArray {
        val task = DataUploadTask(
            transferId,
            messenger,
            expectedSize,
            timeout,
            clock,
            progressCallback = progress
        )
        // The task must be in the map before initiating, because the device's upload requests are
        // routed by looking up this ID. An existing entry is replaced without being cancelled.
        synchronized(uploads) { uploads[transferId] = task }
        try {
            return task.initiateAndAwait()
        } finally {
            // Runs on success, failure and cancellation, so a finished receive never keeps
            // receiving requests.
            synchronized(uploads) { if (uploads[transferId] === task) uploads.remove(transferId) }
        }
    }

    override fun connect(
        deviceInfo: DeviceInfo2,
        messenger: SmartTransport,
        extensionRegistry: ExtensionRegistryLite
    ) {
        // connect must run before any other member is used, since the scope, logger and messenger
        // are lateinit.
        val loggerName = "DT#DataTransferService [${deviceInfo.connectionId}]"
        coroutineScope = CoroutineScope(CoroutineName(loggerName))
        logger = LoggerFactory.getLogger(loggerName)
        this.messenger = messenger
        // The listener is added only after messenger is assigned, so handlers can rely on it.
        messenger.addListener(this)
        registerExtensions(extensionRegistry)
    }

    override fun disconnect(connectionId: String) {
        // The tasks are copied and the map cleared under the lock, and cancel runs on the copy
        // after the lock is released.
        synchronized(downloads) {
            val downloadsToCancel = downloads.values.toList()
            downloads.clear()
            downloadsToCancel
        }.forEach { it.cancel() }

        synchronized(uploads) {
            val uploadsToCancel = uploads.values.toList()
            uploads.clear()
            uploadsToCancel
        }.forEach { it.cancel() }

        // This comes last so the tasks are cancelled before the scope that runs their coroutines.
        coroutineScope.cancel("DataTransferService closed")
    }

    /**
     * Returns true only for download or upload requests, and false leaves every other message to
     * other listeners. A message with both requests is treated as a download.
     */
    override fun handleMessage(smart: GDISmartProto.Smart, responder: SmartHandler): Boolean {
        val service = smart.getDataTransferService()
        when {
            service?.hasDataDownloadRequest() == true -> {
                handleDownloadRequest(service.dataDownloadRequest, responder)
            }
            service?.hasDataUploadRequest() == true -> {
                handleUploadRequest(service.dataUploadRequest, responder)
            }
            else -> return false
        }
        return true
    }

    private fun handleDownloadRequest(
        request: GDIDataTransferProto.DataDownloadRequest,
        handler: SmartHandler
    ) {
        coroutineScope.launch {
            supervisorScope {
                val task = synchronized(downloads) { downloads[request.id] }
                val task2 = task?.apply { handleRequest(request, handler) }
                // Unknown IDs get an INVALID_ID reply with offset 0 so the device gets an answer.
                if (task2 == null) {
                    logger.warn("Received data download request with unexpected ID ${request.id}")
                    val data = GDIDataTransferProto.DataDownloadResponse.newBuilder()
                        .setId(request.id)
                        .setOffset(0)
                        .setStatus(GDIDataTransferProto.DataDownloadResponse.Status.INVALID_ID)

                    val response =
                        GDIDataTransferProto.DataTransferService.newBuilder().setDataDownloadResponse(data).buildSmart()

                    // A failed reply is only logged, so the coroutine does not fail on it.
                    try {
                        handler.handleSmart(response)
                    } catch (ex: IncomingDataException) {
                        logger.error("Failed to send protobuf response", ex)
                    }
                }
            }
        }
    }

    private fun handleUploadRequest(
        request: GDIDataTransferProto.DataUploadRequest,
        handler: SmartHandler
    ) {
        coroutineScope.launch {
            supervisorScope {
                val task = synchronized(uploads) { uploads[request.id] }
                val task2 = task?.apply { handleDataRequest(request, handler) }
                if (task2 == null) {
                    logger.warn("Received data upload request with unexpected ID ${request.id}")
                    val data = GDIDataTransferProto.DataUploadResponse.newBuilder()
                        .setId(request.id)
                        .setStatus(GDIDataTransferProto.DataUploadResponse.Status.INVALID_ID)

                    val response =
                        GDIDataTransferProto.DataTransferService.newBuilder().setDataUploadResponse(data).buildSmart()

                    try {
                        handler.handleSmart(response)
                    } catch (ex: IncomingDataException) {
                        logger.error("Failed to send protobuf response", ex)
                    }
                }
            }
        }
    }

    /**
     * Waits for the device to read all of the task's data, drops the task and reports the outcome.
     */
    private suspend fun runTransfer(
        task: DataDownloadTask,
        result: ((Result<Unit>) -> Unit)?,
        service: DataTransferService,
        id: Int
    ) {
        val outcome = runCatching { task.awaitCompletion() }
        synchronized(service.downloads) { service.downloads.remove(id) }
        result?.invoke(outcome)
    }

    companion object {
        private const val DEFAULT_TIMEOUT = 30_000L
    }
}
