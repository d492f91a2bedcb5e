/*
 * Sends protobuf requests wrapped in Smart messages to connected devices and settles each caller's
 * SettableFuture with the unpacked reply, a failure or a timeout. connect and disconnect keep a
 * map from device info to transport, and a request is routed by matching its mac address against
 * each entry's connectionId. Every send records a PendingRequest keyed by request ID, mac address
 * and device ID, dispatches on a thread pool and schedules a timeout; MacRequestListener carries
 * the outcome back to the companion. Whichever path removes the entry first settles the future.
 * The maps and ID counter live in the companion, so all instances share them.
 */
package com.garmin.health

import com.garmin.proto.generated.GDISmartProto
import com.google.common.util.concurrent.SettableFuture
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.MessageLite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

internal class ProtoRequestHandler(
    private val configuration: Set<Int>,
    proxy: SdkDelegate,
) : ConnectionHandler, CoroutineScope, DeviceQuery, ProtoResponseSender {

    override val deviceIds: Set<Int>
        get() = configuration

    override fun connect(
        deviceInfo: DeviceInfo2,
        messenger: SmartTransport,
        extensionRegistry: ExtensionRegistryLite,
    ) {
        // Makes the transport findable by lookupMessenger, and registers SmartMessageMapper's
        // extensions in the caller's registry.
        messengers[deviceInfo] = messenger
        SmartMessageMapper.registerExtensions(extensionRegistry)
    }

    override fun disconnect(connectionId: String) {
        // If several keys share the connection ID, only the last in iteration order is removed;
        // with none, nothing changes.
        val messenger: DeviceInfo2? = messengers.keys.lastOrNull { it.connectionId == connectionId }
        if (messenger != null) {
            messengers.remove(messenger)
        }
    }

    /**
     * Uses the default timeout of 10 seconds.
     */
    suspend fun <T : MessageLite> sendRequestSuspend(
        macAddress: String,
        deviceId: Long,
        requestProto: MessageLite.Builder?,
        responseFuture: SettableFuture<T>,
    ) {
        sendRequestWithTimeoutSuspend(macAddress, deviceId, requestProto, responseFuture, DEFAULT_TIMEOUT, TIMEOUT_UNIT)
    }

    override fun <T : MessageLite> sendRequest(
        macAddress: String,
        deviceId: Long,
        requestProto: MessageLite.Builder,
        responseFuture: SettableFuture<T>,
    ) {
        // Returns at once; the work runs on the IO dispatcher under this handler's job, and the
        // outcome arrives only through responseFuture.
        launch {
            sendRequestSuspend(macAddress, deviceId, requestProto, responseFuture)
        }
    }

    suspend fun <T : MessageLite> sendRequestWithTimeoutSuspend(
        macAddress: String,
        deviceId: Long,
        requestProto: MessageLite.Builder?,
        responseFuture: SettableFuture<T>,
        timeout: Long,
        timeoutUnit: TimeUnit,
    ) {
        // requestProto must be non-null, since !! throws otherwise; a builder SmartMessageMapper
        // cannot wrap fails the future at once, and nothing is recorded or scheduled.
        val requestSmart: GDISmartProto.Smart? = SmartMessageMapper.buildSmart(requestProto!!)
        if (requestSmart == null) {
            responseFuture.setException(IllegalStateException("Bad protobuf pack."))
            return
        }
        // The counter is shared by all handlers, so IDs rise across every device; for ID 5, mac
        // "AA" and device 7 the key is Objects.hash(5, "AA", 7).
        val requestId: Int = requestIdCounter.getAndIncrement()
        val requestKey: Int = PendingRequest.hashKey(requestId, macAddress, deviceId)
        val request = PendingRequest(requestId, macAddress, deviceId, responseFuture)

        // hashCode hashes the same three values in the same order as hashKey, so the entry sits
        // under requestKey. It is stored before dispatch so that a fast reply finds it instead of
        // leaving the future to the timeout.
        pendingRequests[request.hashCode()] = request

        // The listener keeps this requestId, so its callbacks rebuild the same key.
        val responseListener = MacRequestListener(macAddress, deviceId, requestId)

        ThreadPools.getListeningExecutor().execute {
            dispatchToMessenger(macAddress, responseListener, requestId, requestSmart)
        }
        // The timeout is always scheduled; after a reply it finds no entry and does nothing.
        ThreadPools.getScheduledExecutor().schedule({
            onRequestTimeout(requestKey, requestId, timeout, timeoutUnit)
        }, timeout, timeoutUnit)
    }

    override fun <T : MessageLite> sendRequestWithTimeout(
        macAddress: String,
        deviceId: Long,
        requestProto: MessageLite.Builder,
        responseFuture: SettableFuture<T>,
        timeout: Long,
        timeoutUnit: TimeUnit,
    ) {
        launch {
            sendRequestWithTimeoutSuspend(macAddress, deviceId, requestProto, responseFuture, timeout, timeoutUnit)
        }
    }

    private fun dispatchToMessenger(
        macAddress: String,
        listener: ResponseListener,
        requestId: Int,
        smart: GDISmartProto.Smart,
    ) {
        // With no transport whose connectionId equals the mac address, the request fails through
        // the listener.
        val messenger = lookupMessenger(macAddress)
        when {
            messenger == null -> {
                listener.onRequestError(
                    requestId,
                    IllegalStateException("Device was disconnected or uninitialized at communication time.")
                )
            }
            else -> {
                // The exchange runs in GlobalScope, not as a child of this handler's job.
                GlobalScope.launch {
                    supervisorScope {
                        try {
                            // A reply goes to onProtoResponse, which completeRequest unpacks.
                            val response: GDISmartProto.Smart = messenger.sendAndReceive(smart)
                            listener.onProtoResponse(requestId, response)
                        } catch (ioe: IncomingDataException) {
                            // Closed connections skip the log, but the request still fails below.
                            if (ioe.message?.contains("Connection closed") != true) {
                                LOG.error(
                                    String.format(
                                        "Protobuf Exception [SmartClass=%s, error=%s",
                                        GDISmartProto.Smart::class.java.simpleName,
                                        ioe.message
                                    )
                                )
                            }
                            when {
                                // An unsupported message goes to onSmartResponse, which rejects
                                // the future with IllegalArgumentException; any other
                                // IncomingDataException fails it. Other exception types are not
                                // caught here, so the entry stays until the timeout removes it.
                                ioe.message?.contains("Device doesn't support this protobuf message") == true -> listener.onSmartResponse(requestId, smart)
                                else -> listener.onRequestError(requestId, ioe)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * remove makes this a no-op when a reply or error already took the entry.
     */
    private fun onRequestTimeout(requestKey: Int, requestId: Int, timeout: Long, timeoutUnit: TimeUnit) {
        pendingRequests.remove(requestKey)?.fail(
            TimeoutException(String.format("Proto request for ID=%d timed out after %d %s", requestId, timeout, timeoutUnit.name))
        )
    }

    /**
     * Always returns this handler alone, whatever the arguments.
     */
    override fun getDeviceRecords(macAddress: String, unitId: Long): MutableList<ConnectionHandler> {
        return Collections.singletonList(this)
    }

    /**
     * Always returns an empty list.
     */
    override fun getDeviceRecordsByProduct(macAddress: String, unitId: Long, productNumber: Int): MutableList<DeviceConnectionListener> {
        return Collections.emptyList()
    }

    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Runs after job is initialised because it follows it in the class body; registering publishes
     * this, so launches made through it already see the job.
     */
    init {
        proxy.addHandlerProvider(this)
    }

    /**
     * Holds a caller's future until a settling path removes it from pendingRequests.
     */
    private class PendingRequest<T : MessageLite>(
        private val requestId: Int,
        private val macAddress: String,
        private val deviceId: Long,
        private val responseFuture: SettableFuture<T>
    ) {

        companion object Keys {
            /**
             * Must use the same fields in the same order as hashCode, or lookups miss the stored
             * entry.
             */
            fun hashKey(requestId: Int, macAddress: String, deviceId: Long): Int {
                return Objects.hash(requestId, macAddress, deviceId)
            }
        }

        fun fail(t: Throwable?) {
            // A null throwable is replaced so the future still fails.
            responseFuture.setException(t ?: IllegalStateException("Anonymous failure"))
        }

        /**
         * The cast is unchecked, so the future accepts any MessageLite or null; anything thrown
         * while setting is turned into an IllegalStateException on the future.
         */
        fun complete(response: MessageLite?) {
            try {
                (responseFuture as SettableFuture<MessageLite?>).set(response)
            } catch (cce: Throwable) {
                responseFuture.setException(IllegalStateException("Response could not be cast to expected type.", cce))
            }
        }

        /**
         * Uses the same three fields as hashCode; the future is not compared.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || PendingRequest::class.java != other.javaClass) return false
            val that = other as PendingRequest<*>

            return requestId == that.requestId && deviceId == that.deviceId && macAddress == that.macAddress
        }

        override fun hashCode(): Int {
            return Objects.hash(requestId, macAddress, deviceId)
        }

        fun rejectRequest(requestProto: MessageLite?) {
            responseFuture.setException(IllegalArgumentException("Request not supported."))
        }

    }

    internal interface ResponseListener {

        /**
         * Defaults to doing nothing, so implementers need only the other two callbacks.
         */
        fun onSmartResponse(requestId: Int, responseMessage: GDISmartProto.Smart) {}

        fun onRequestError(requestId: Int, e: Exception)

        fun onProtoResponse(requestId: Int, responseMessage: GDISmartProto.Smart)
    }

    companion object {
        private const val INVALID_ID = -1

        private const val DEFAULT_TIMEOUT = 10L
        private val TIMEOUT_UNIT = TimeUnit.SECONDS

        private val LOG = GarminLogger.forClass(ProtoRequestHandler::class.java)

        /**
         * Maps the three-part hash key to the request awaiting its outcome.
         */
        private val pendingRequests: MutableMap<Int, PendingRequest<*>> = ConcurrentHashMap()
        private val requestIdCounter = AtomicInteger(1)
        private val messengers = ConcurrentHashMap<DeviceInfo2, SmartTransport>()

        /**
         * Returns the transport of the last key whose connectionId equals the mac address, or
         * null.
         */
        private fun lookupMessenger(macAddress: String) =
            messengers.keys.lastOrNull { mac -> macAddress == mac.connectionId }
                ?.let(messengers::get)

        internal fun replyRequest(
            macAddress: String,
            deviceId: Long,
            requestId: Int,
            requestSmart: GDISmartProto.Smart,
        ) {
            val requestHash: Int = PendingRequest.hashKey(requestId, macAddress, deviceId)
            // Removing before settling means a later timeout or callback for the same key finds
            // nothing; a missing entry leaves nothing to reject.
            val request: PendingRequest<*>? = pendingRequests.remove(requestHash)
            request?.rejectRequest(SmartMessageMapper.extractMessage(requestSmart))
        }

        internal fun completeRequest(
            macAddress: String,
            deviceId: Long,
            requestId: Int,
            response: GDISmartProto.Smart,
        ) {
            val requestHash: Int = PendingRequest.hashKey(requestId, macAddress, deviceId)
            val request: PendingRequest<*>? = pendingRequests.remove(requestHash)
            val nativeReponse: MessageLite? = SmartMessageMapper.extractMessage(response)
            if (request != null) {
                // A reply that unpacks to null fails the request instead of completing it.
                if (nativeReponse != null) {
                    request.complete(nativeReponse)
                } else {
                    request.fail(
                        IllegalStateException(
                            "Protobuf request failed while unpacking"
                        )
                    )
                }
            }
        }

        internal fun failRequest(
            macAddress: String,
            deviceId: Long,
            requestId: Int,
            e: Exception,
        ) {
            val requestHash: Int = PendingRequest.hashKey(requestId, macAddress, deviceId)
            val request: PendingRequest<*>? = pendingRequests.remove(requestHash)
            val error = e.toString()
            when {
                // The unsupported-message text, found anywhere in e.toString(), completes the
                // future with null instead of failing it; any other error fails it with e. A
                // missing entry, as after a timeout, makes both branches do nothing.
                error.contains("Device doesn't support this protobuf message") -> {
                    request?.complete(null)
                }
                else -> request?.fail(e)
            }
        }
    }
}
