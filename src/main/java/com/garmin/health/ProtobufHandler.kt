/*
 * Carries protobuf Smart messages in both directions over a chunked message transport, matching
 * replies to requests by a 16-bit request id. Outgoing messages are split by sendMessage into
 * frames that each start with a 14-byte header, and each frame must be acknowledged before the
 * next is sent. sendAndReceive registers an assembler in pendingResponses before sending, then
 * waits on a deferred that the assembler completes. Incoming frames arrive through handleMessage
 * and are rebuilt by an assembler that getOrCreateHandler finds or creates, and each frame is
 * answered with an 8-byte status. A finished device request is offered to the listeners in turn,
 * while cancellations, NAKs and close fail the matching pending assemblers.
 */
package com.garmin.health

import android.os.SystemClock
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.coroutineContext
import kotlin.math.min

/**
 * timeoutMs limits how long sendAndReceive waits, counted from the assembler's last activity time
 * and not from when the send began.
 */
internal class ProtobufHandler(
    connectionId: String,
    private val messenger: MessageTransport,
    private val extensionRegistry: ExtensionRegistryLite,
    private val timeoutMs: Long = DEFAULT_TIMEOUT_MS
): MessageListener8, SmartTransport {

    private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("ProtobufHandler", this, connectionId))

    private val scope = CoroutineScope(CoroutineName("ProtobufHandler"))

    /**
     * A set, so adding the same service twice keeps one entry, and iteration in notifyListeners
     * sees a snapshot even if addListener runs at the same time.
     */
    private val listeners = CopyOnWriteArraySet<DeviceService2>()

    /**
     * Guarded by lock and kept in 0..0xFFFF so every id fits the 16-bit request id field of the
     * frame header.
     */
    private var requestIdCounter = 0
    private val lock = Any()
    /**
     * Keyed by makeKey(messageType, requestId) and guarded by lock. Replies to this side's
     * requests sit under type 5044, and requests started by the device sit under 5043, so equal
     * ids from the two directions never collide.
     */
    private val pendingResponses = mutableMapOf<Long, SmartPacketAssembler>()

    /**
     * Returns the current value, then advances the counter. After 0xFFFF has been handed out the
     * counter wraps to 0, so ids repeat every 65536 calls.
     */
    private fun nextRequestId(): Int = synchronized(lock) {
        val value = requestIdCounter
        requestIdCounter++
        if (requestIdCounter > 0xFFFF) {
            requestIdCounter = 0
        }
        value
    }

    /**
     * Registers for the outgoing or incoming request type, the reply type and the cancellation
     * type. All three are routed by handleMessage, and NAK statuses arrive through onMessage.
     */
    init {
        messenger.registerListener(5043, this)
        messenger.registerListener(5044, this)
        messenger.registerListener(5045, this)
    }

    /**
     * Cancels the scope first so no further cancellation or response sends are launched.
     */
    fun close() {
        scope.cancel("ProtobufHandler closed")
        // The assemblers are removed under the lock but failed outside it, so their completion
        // callbacks, which may take the same lock and log or notify, run without it held.
        val assemblers = synchronized(lock) {
            pendingResponses.values.toList().also { pendingResponses.clear() }
        }
        assemblers.forEach { it.fail("Connection closed") }
    }

    /**
     * Sends a request and suspends until the device's reply is fully reassembled, failing with
     * IncomingDataException on inactivity timeout, send failure, device cancellation or caller
     * cancellation.
     */
    override suspend fun sendAndReceive(smart: GDISmartProto.Smart): GDISmartProto.Smart {
        val requestId = nextRequestId()

        logger.debug("Sending ${MessageTypes.describe(5043)} [$requestId]: ${describeServices(smart)}")

        val key = makeKey(5044, requestId)
        // Not parented to the caller's Job; cancelling the caller still ends the wait at await.
        val deferred = CompletableDeferred<GDISmartProto.Smart>()

        val assembler = SmartPacketAssembler(extensionRegistry) { result ->
            deferred.completeWith(result)
        }

        // The entry is registered before the first frame goes out, so a reply frame that arrives
        // during sending already finds its assembler.
        synchronized(lock) { pendingResponses[key] = assembler }

        try {
            sendMessage(5043, requestId, smart)
            // Each pass waits only for the rest of the inactivity window. For example, with
            // timeoutMs 30000 and 12000 ms since last activity, the wait is 18000 ms. If frames
            // kept arriving, elapsed is smaller on the next pass and the wait is extended.
            while (deferred.isActive) {
                val elapsed = SystemClock.elapsedRealtime() - assembler.lastActivityMillis.get()
                // Once elapsed passes the limit, the deferred is failed here. withTimeoutOrNull
                // then gets a negative time and returns null at once, the loop ends because the
                // deferred is no longer active, and the final await rethrows the timeout.
                if (elapsed > timeoutMs) {
                    deferred.completeExceptionally(IncomingDataException("Timed out waiting for device response"))
                }
                val response = withTimeoutOrNull(timeoutMs - elapsed) {
                    deferred.await()
                }
                if (response != null) {
                    logger.debug("${MessageTypes.describe(5044)} [$requestId] complete: ${describeServices(response)}")
                    return response
                }
            }
        } catch (e: CancellationException) {
            throw IncomingDataException("App cancelled protobuf request while waiting for response", e)
        } finally {
            // Runs on every exit path, so a finished, failed or abandoned request never leaves its
            // assembler in the map.
            synchronized(lock) {
                pendingResponses.remove(key)
            }
        }
        // The deferred was completed without a response, so await rethrows its failure
        return deferred.await()
    }

    /**
     * Sends the message as a notification under the same type as a request but registers no
     * assembler, so any reply the device sends is answered with UNKNOWN_REQUEST_ID.
     */
    override suspend fun send(smart: GDISmartProto.Smart) {
        val requestId = nextRequestId()

        logger.debug("Sending Protobuf Notification [$requestId]: ${describeServices(smart)}")

        sendMessage(5043, requestId, smart)
    }

    /**
     * Splits the serialized message into frames whose header holds the request id, the byte
     * offset, the total length and the chunk length (2+4+4+4 = 14 bytes). Each frame is sent and
     * its ACK checked before the next.
     */
    internal suspend fun sendMessage(messageType: Int, requestId: Int, smart: GDISmartProto.Smart) {
        var bytesSent = 0
        val payload = smart.toByteArray()
        // Each frame may carry the messenger's reported size minus the header. If that size were
        // 500, a 1000-byte payload would go out as chunks of 486, 486 and 28 bytes at offsets 0,
        // 486 and 972. A zero-byte payload sends no frame.
        val maxPayloadSize = messenger.getProtocolType() - HEADER_LENGTH
        try {
            while (bytesSent < payload.size) {
                val chunkSize = min(maxPayloadSize, payload.size - bytesSent)
                val bytes = ByteArrayOutputStream(chunkSize + HEADER_LENGTH)
                bytes.writeUInt16(requestId)
                bytes.writeUInt32(bytesSent)
                bytes.writeUInt32(payload.size)
                bytes.writeUInt32(chunkSize)

                logger.debug("Sending ${MessageTypes.describe(messageType)} [$requestId]:, bytes ${bytesSent}-${bytesSent + chunkSize - 1} of ${payload.size}")

                bytes.write(payload, bytesSent, chunkSize)

                // reportSendFailure returns Nothing, so it can stand in the catch branches of this
                // expression and ackStatus is always assigned on the normal path.
                val ackStatus: ByteArray = try {
                    messenger.sendMessage(messageType, bytes.toByteArray())
                } catch (e: IOException) {
                    reportSendFailure(bytesSent, messageType, requestId, cause = e)
                } catch (e: DeviceRequestException) {
                    reportSendFailure(bytesSent, messageType, requestId, cause = e)
                }

                // The ACK must hold at least 8 bytes, matching the layout built in
                // handleIncomingMessage: id (2) + offset (4), then the reject flag at byte 6 and
                // the response code at byte 7.
                if (ackStatus.size < 8) {
                    reportSendFailure(bytesSent, messageType, requestId, message = "Sending ${MessageTypes.describe(messageType)} [$requestId] failed: invalid ACK length ${ackStatus.size}")
                }

                // A device rejection throws directly rather than through reportSendFailure, so no
                // cancellation frame is sent for it.
                if (ackStatus.readUInt8(6) != 0) {
                    val statusCode = ackStatus.readUInt8(7)
                    val status = ResponseCode.fromCode(statusCode)?.name ?: "Unknown status ($statusCode)"
                    val message = "Sending ${MessageTypes.describe(messageType)} [$requestId] cancelled by device: status=$status"
                    logger.warn(message)
                    throw IncomingDataException(message)
                }

                bytesSent += chunkSize
            }
        } catch (e: CancellationException) {
            reportSendFailure(
                bytesSent,
                messageType,
                requestId,
                cause = e,
                message = "Sending ${MessageTypes.describe(messageType)} [$requestId] cancelled by caller"
            )
        }
    }

    /**
     * Logs and throws IncomingDataException carrying the given cause. The message falls back to a
     * generic text when none is given.
     */
    private fun reportSendFailure(
        bytesSent: Int,
        messageType: Int,
        requestId: Int,
        cause: Exception? = null,
        message: String? = null
    ): Nothing {
        // A cancellation for this id is launched only after at least one chunk was acknowledged
        // (bytesSent above 0). A failure on the first frame leaves no partial transfer on the
        // device.
        if (bytesSent != 0) {
            scope.launch { sendCancellation(requestId) }
        }
        val error = message ?: "Failed to send ${MessageTypes.describe(messageType)} [$requestId]"
        logger.error(error)
        throw IncomingDataException(error, cause)
    }

    /**
     * Dispatches by type: request and reply frames go to reassembly, cancellation frames to
     * handleCancellation, and any other type is ignored without a response.
     */
    override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
        when (messageType) {
            5043, 5044 -> handleIncomingMessage(messageType, payload, responder)
            5045 -> {
                handleCancellation(payload, responder)
            }
            else -> {}
        }
    }

    /**
     * A NAK or unsupported status on an outgoing request frame fails the pending reply with that
     * frame's id, which ends a waiting sendAndReceive.
     */
    override fun onMessage(messageType: Int, status: FrameStatus, payload: ByteArray) {
        if (messageType == 5043) {
            when (status) {
                FrameStatus.NAK, FrameStatus.UNKNOWN_OR_NOT_SUPPORTED -> handleUnsupportedCancellation(payload)
                else -> {}
            }
        }
    }

    override fun addListener(serviceInstance: DeviceService2) {
        listeners.add(serviceInstance)
    }

    /**
     * Validates one incoming frame, feeds its data chunk to the matching assembler and always
     * answers with a status frame.
     */
    private fun handleIncomingMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
        if (payload.size < HEADER_LENGTH) {
            logger.error("Received ${MessageTypes.describe(messageType)} with invalid length")
            responder.sendResponse(scope, FrameStatus.LENGTH_ERROR)
            return
        }

        val requestId = payload.readUInt16(0)
        val indexBytes = payload.readUInt32(2).toInt()
        val totalLength = payload.readUInt32(6).toInt()
        val messageLength = payload.readUInt32(10).toInt()

        val dataEndIndex = HEADER_LENGTH + messageLength
        // The declared chunk length must fit in the received bytes. A 14-byte header claiming 100
        // data bytes needs a payload of at least 114 bytes, or LENGTH_ERROR is returned.
        if (payload.size < dataEndIndex) {
            logger.error("Received ${MessageTypes.describe(messageType)} [$requestId] with invalid data length")
            responder.sendResponse(scope, FrameStatus.LENGTH_ERROR)
            return
        }

        val messageData = payload.copyOfRange(fromIndex = HEADER_LENGTH, toIndex = dataEndIndex)

        // A new assembler is made only for the first chunk (offset 0) of a device-started request.
        // Reply chunks must match an entry made by sendAndReceive, and anything unmatched is
        // answered with UNKNOWN_REQUEST_ID.
        val handler = getOrCreateHandler(
            messageType,
            requestId,
            createIfMissing = messageType == 5043 && indexBytes == 0
        )

        val responseCode = handler?.appendPacket(indexBytes, totalLength, messageData)
            ?: ResponseCode.UNKNOWN_REQUEST_ID

        // Builds the 8-byte ACK: request id, the offset of the frame, a flag of 0 for accepted or
        // 1 for rejected, and the response code.
        val bytes = ByteArrayOutputStream(8)
        bytes.writeUInt16(requestId)
        bytes.writeUInt32(indexBytes)

        if (responseCode.isAcceptable) {
            logger.debug("Received ${MessageTypes.describe(messageType)} [$requestId]: bytes $indexBytes-${indexBytes + messageLength - 1} of $totalLength")
            bytes.writeUInt8(0)
        } else {
            logger.warn("Received invalid ${MessageTypes.describe(messageType)} [$requestId]: ${responseCode.name}")
            when (responseCode) {
                ResponseCode.EXCEEDED_PROTOBUF_LENGTH,
                ResponseCode.PARSE_ERROR -> {
                    logger.warn("Invalid protobuf bytes received from device")
                }
                ResponseCode.UNKNOWN_PROTOBUF_MESSAGE -> {
                    logger.warn("No app ProtobufRequestListener found for valid protobuf message from device")
                }
                else -> {
                    /* log nothing */
                }
            }
            bytes.writeUInt8(1)
        }
        bytes.writeUInt8(responseCode.code)
        responder.sendResponse(scope, FrameStatus.ACK, bytes.toByteArray())
    }

    /**
     * Takes no responder, so unlike handleCancellation it sends nothing back. A payload shorter
     * than the 2-byte id is only logged.
     */
    private fun handleUnsupportedCancellation(payload: ByteArray) {
        if (payload.size < 2) {
            logger.error("Received protobuf unsupported cancellation with invalid length")
            return
        }

        val requestId = payload.readUInt16(0)
        logger.debug("Incoming ${MessageTypes.describe(5044)} [$requestId] unsupported by device")
        getOrCreateHandler(5044, requestId, false)
            ?.fail("Device doesn't support this protobuf message")
    }

    /**
     * Fails the waiting reply for the given id if one exists, then acknowledges by echoing the
     * payload whether or not a match was found.
     */
    private fun handleCancellation(payload: ByteArray, responder: StatusReporter) {
        if (payload.size < 2) {
            logger.error("Received protobuf cancellation with invalid length")
            responder.sendResponse(scope, FrameStatus.LENGTH_ERROR)
            return
        }

        val requestId = payload.readUInt16(0)
        logger.debug("Incoming ${MessageTypes.describe(5044)} [$requestId] cancelled by device")

        getOrCreateHandler(5044, requestId, false)
            ?.fail("Device cancelled protobuf")
        responder.sendResponse(scope, FrameStatus.ACK, payload)
    }

    /**
     * Looks up and, when allowed, creates the assembler in a single locked step, so two frames
     * with the same key cannot create two assemblers.
     */
    private fun getOrCreateHandler(messageType: Int, requestId: Int, createIfMissing: Boolean): SmartPacketAssembler? {
        val key = makeKey(messageType, requestId)
        synchronized(lock) {
            var handler = pendingResponses[key]
            if (handler == null) {
                if (!createIfMissing) {
                    return null
                }
                // Completion callback for device-started requests. It drops the map entry first,
                // so a later offset-0 frame with the same id starts a fresh request. It then
                // returns notifyListeners' result on success, or true after logging a failure.
                handler = SmartPacketAssembler(extensionRegistry) { packet ->
                    synchronized(lock) {
                        pendingResponses.remove(key)
                    }
                    val exception = packet.exceptionOrNull()
                    if (exception == null) {
                        notifyListeners(requestId, packet.getOrThrow())
                    } else {
                        logger.error("Incoming ${MessageTypes.describe(5043)} [$requestId] failed", exception)
                        true
                    }
                }
                pendingResponses[key] = handler
            }
            return handler
        }
    }

    /**
     * Offers the message to listeners in set order and stops at the first that returns true. A
     * listener that throws is logged and the next one is tried. Returns false when none takes it.
     */
    private fun notifyListeners(requestId: Int, packet: GDISmartProto.Smart): Boolean {
        // One responder bound to the incoming request id is shared by all listeners, so a reply
        // goes back under the same id.
        val responder = ProtobufResponder(this, requestId)
        logger.debug("Incoming ${MessageTypes.describe(5043)} [$requestId] complete: ${describeServices(packet)}")
        listeners.forEach {serviceInstance ->
            try {
                if (serviceInstance.handleMessage(packet, responder)) {
                    return true
                }
            } catch (e: Exception) {
                logger.error("Failed to notify listener", e)
            }
        }
        return false
    }

    /**
     * Sends a 2-byte frame holding only the request id under the cancellation type. Transport
     * failures are logged and not rethrown, since no caller waits on this send.
     */
    private fun sendCancellation(requestId: Int) {
        val status = ByteArray(2)
        status.writeUInt16At(0, requestId)
        scope.launchSupervised {
            try {
                messenger.sendMessage(5045, status)
            } catch (e: IOException) {
                logger.warn("Failed to send protobuf cancellation", e)
            } catch (e: DeviceRequestException) {
                logger.warn("Failed to send protobuf cancellation", e)
            }
        }
    }

    /**
     * Describes the service fields that are set in the given protobuf
     * @param protobuf [GDISmartProto.Smart]
     * @return The service description
     */
    private fun describeServices(protobuf: GDISmartProto.Smart): String {
        // Reads protobuf presence bits by reflection. Bit i of bitField0_ marks service index i,
        // and bit i of bitField1_ marks index i + 32. For example, bitField0_ = 0b110 sets indices
        // 1 and 2, giving "[ Calendar, CIQ Http ]".
        try {
            val bitField0 = bitField0Field
            if (bitField0 != null) {
                val bitField0: Int = bitField0.getInt(protobuf)
                val servicesList: MutableList<Int> = mutableListOf()
                (0 until 32).forEach {
                    if ((bitField0 shr it) and 1 == 1) {
                        servicesList.add(it)
                    }
                }
                // Skipped when the second bit field does not exist, so only indices 0 to 31 are
                // reported.
                bitField1Field?.let { bitField1 ->
                    val bitField1: Int = bitField1.getInt(protobuf)
                    (0 until 32).forEach {
                        if ((bitField1 shr it) and 1 == 1) {
                            servicesList.add(it + 32)
                        }
                    }
                }
                val servicesDescription = StringBuilder()
                for (serviceType in servicesList) {
                    val serviceName = when (serviceType) {
                        1 -> "Calendar"
                        2 -> "CIQ Http"
                        3 -> "CIQ Installed Apps"
                        4 -> "CIQ App Settings"
                        5 -> "International Golf"
                        6 -> "Swing Sensor"
                        7 -> "Data Transfer"
                        8 -> "Device Status"
                        9 -> "Incident Detection"
                        10 -> "Audio Prompts"
                        11 -> "Wifi Setup"
                        12 -> "Find My Watch"
                        13 -> "Core"
                        14 -> "Group Live Track"
                        15 -> "Express Pay Command"
                        16 -> "SMS Notification"
                        17 -> "Live Track Messaging"
                        18 -> "Instant Input"
                        19 -> "Sport Profile Setup"
                        20 -> "HSA Data"
                        21 -> "Live Track"
                        22 -> "Explore Sync"
                        23 -> "Waypoint Transfer"
                        24 -> "Device Message"
                        25 -> "LTE"
                        26 -> "Anti-Theft Alarm"
                        27 -> "Credentials"
                        28 -> "InReach Tracking"
                        29 -> "InReach Messaging"
                        30 -> "Event Sharing"
                        31 -> "Generic Item Transfer"
                        32 -> "InReach Contact Sync"
                        33 -> "Hand Calibration"
                        34 -> "InReach Weather"
                        35 -> "Wind"
                        36 -> "Simple Setup"
                        37 -> "Switcher"
                        38 -> "Launch Monitor"
                        39 -> "SaMD"
                        40 -> "Navigation Sync"
                        else -> "Unknown (${serviceType})"
                    }
                    if (servicesDescription.isNotEmpty()) {
                        servicesDescription.append(", ")
                    }
                    servicesDescription.append(serviceName)
                }
                return "[ $servicesDescription ]"
            }
        } catch (e: Exception) {
            logger.error("Failed to print protobuf services: ${e.message}")
        }

        // Reached when the bit field was not found or reflection threw, so log lines then show an
        // empty service list.
        return ""
    }

    private fun makeKey(messageType: Int, requestId: Int): Long {
        // Puts the request id in the high 32 bits and the type in the low 32. For example, id 7
        // with type 5044 gives (7 shl 32) or 5044, so the same id under different types yields
        // different keys.
        return requestId.toLong().and(0xFFFFFFFF) shl 32 or messageType.toLong().and(0xFFFFFFFF)
    }

    companion object {
        /**
         * Equals the header written in sendMessage: a 2-byte id and three 4-byte fields.
         */
        private const val HEADER_LENGTH: Int = 14
        private const val DEFAULT_TIMEOUT_MS: Long = 30_000
        private val allFieldsMethod: Method? = try {
            GDISmartProto.Smart::class.java.getMethod("getAllFields")
        } catch (e: Exception) {
            null
        }
        /**
         * Resolved once per class load. If the field is missing or cannot be made accessible, it
         * stays null and describeServices returns an empty string.
         */
        private val bitField0Field: Field? = try {
            GDISmartProto.Smart::class.java.getDeclaredField("bitField0_").also {
                it.isAccessible = true
            }
        } catch (e: Exception) {
            null
        }
        /**
         * Looked up only when the first bit field was found, because describeServices reads
         * neither field without it.
         */
        private val bitField1Field: Field? = bitField0Field?.let {
            try {
                GDISmartProto.Smart::class.java.getDeclaredField("bitField1_").also {
                    it.isAccessible = true
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
