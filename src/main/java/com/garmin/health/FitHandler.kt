package com.garmin.health

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * This class is responsible for receiving FIT messages and dispatching them to the appropriate
 * registered listeners, and for sending FIT messages to the device.
 *
 * There are two types of FIT message GFDI may receive:
 *  - 5011 (FIT definition) :
 *    Indicates to the client how the fields of a given FIT message-type are arranged.
 *  - 5012 (FIT data) :
 *    Indicates one or more FIT messages of a given FIT message-type.
 */
class FitHandler(private val messenger: MessageTransport) : MessageHandler2, DeviceConnectionListener {
    companion object {
        private const val STATUS_OK: Int = 0
        private const val STATUS_ERROR: Int = 3
        private const val STATUS_NONE: Int = 0
    }

    private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("FITHandler", this, null))

    private val fitSession = FitFileDecoder()
    private val messageDispatcher = MesgBroadcaster(fitSession)

    private val scope = CoroutineScope(CoroutineName("FITHandler"))

    init {
        fitSession.skipHeader()
        fitSession.allowIncompleteStream()

        // Both FIT types are registered only after the decoder is configured, so no payload is
        // decoded with default settings.
        messenger.registerListener(5011, this)
        messenger.registerListener(5012, this)
    }

    override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) {
        // No op
    }

    override fun onDeviceDisconnected(connectionId: String) {
        // Cancelling the scope drops any status replies still queued by handleMessage.
        scope.cancel("FITHandler closed")
    }

    /**
     * Registers a given [CapabilitiesMessageReceiver] with the [messageDispatcher].
     *
     * @param listener The [CapabilitiesMessageReceiver] to be registered.
     */
    fun registerListener(listener: CapabilitiesMessageReceiver) {
        messageDispatcher.addListener(listener)
    }

    /**
     * Accepts incoming FIT definition (5011) and FIT data (5012) messages and dispatches them
     * to the registered listeners.
     *
     * @param messageType The type of FIT message received.
     * @param payload The serialized data of the message.
     * @param responder The [StatusReporter] used to acknowledge the message.
     */
    @OptIn(GfdiInternal::class)
    override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
        // Any other message type returns without a reply.
        when (messageType) {
            5011,
            5012 -> {
                // Decoding runs on the caller's thread, so listeners see payloads in arrival
                // order. Only FitRuntimeException becomes an error status; any other exception
                // propagates and no reply is sent.
                val status: Int = try {
                    messageDispatcher.dispatch(payload.inputStream())
                    STATUS_OK
                } catch (fitFailure: FitRuntimeException) {
                    logger.error("FIT Runtime Exception", fitFailure)
                    STATUS_ERROR
                }

                // The reply is always an ACK frame; the one-byte body carries the FIT status, 0 or
                // 3.
                scope.launchSupervised {
                    try {
                        responder.sendStatusWithPayload(FrameStatus.ACK, byteArrayOf(status.toByte()))
                    } catch (ioe: IOException) {
                        // On failure the error is only logged and the device receives no status.
                        logger.error("Failed to send FIT response ($messageType)", ioe)
                    }
                }
            }

            else -> return
        }
    }

    @Throws(DeviceException2::class, IOException::class)
    suspend fun sendDeviceSettings(
        autoUploadEnabled: Boolean = false,
        liveTrackEnabled: Boolean = false,
        liveTrackAutoStartEnabled: Boolean = false,
        weatherAlertsEnabled: Boolean = false,
        weatherConditionsEnabled: Boolean = false,
    ) {
        val deviceSettingsMessage = DeviceSettingsMessage().apply {
            // sendMessages builds one definition per local message number, so this message uses
            // definition 0.
            localMesgNum = 0

            // Optional default settings
            setFirstDefaultOption(BoolValue.TRUE)
            setSecondDefaultOption(BoolValue.TRUE)
            setUnsetOption(BoolValue.INVALID) // Invalid value
            setThirdDefaultOption(BoolValue.TRUE)
            setFourthDefaultOption(BoolValue.TRUE)
            setFifthDefaultOption(BoolValue.TRUE)

            // Configurable settings
            setAutoUploadEnabled(if (autoUploadEnabled) BoolValue.TRUE else BoolValue.FALSE)
            setLiveTrackEnabled(if (liveTrackEnabled) BoolValue.TRUE else BoolValue.FALSE)
            setWeatherConditionsEnabled(if (weatherConditionsEnabled) BoolValue.TRUE else BoolValue.FALSE)
            setWeatherAlertsEnabled(if (weatherAlertsEnabled) BoolValue.TRUE else BoolValue.FALSE)
            setLiveTrackAutoStartEnabled(if (liveTrackAutoStartEnabled) BoolValue.TRUE else BoolValue.FALSE)
        }

        sendMessageArray(messages = arrayOf<Mesg>(deviceSettingsMessage))
    }

    @Throws(DeviceException2::class, IOException::class)
    suspend fun sendMessageArray(messages: Array<Mesg>) {
        sendMessages(messages.asList())
    }

    @Throws(DeviceException2::class, IOException::class)
    suspend fun sendMessages(messages: Collection<Mesg>) {
        // An empty collection sends nothing.
        if (messages.isEmpty()) {
            logger.warn("No FIT messages provided")
            return
        }

        /**
         * We need to maintain an ordered queue of messages as well as ensuring that if we get
         * an empty-to-populated collection push because of message types that are not transmitted
         * yet we should still push them.
         */
        val messageDefinitions = mutableListOf<MessageDefinition>()
        val remainingMessages = mutableListOf<Mesg>()
        // Only the first message with a given local number supplies its definition. For local
        // numbers [0, 1, 0], definitions go out as [0, 1] and data as 0, 1, 0.
        messages.forEach {
            remainingMessages.add(it)
            if (messageDefinitions.none { def -> def.localMessageNumber == it.localMesgNum }) {
                messageDefinitions.add(MessageDefinition(it))
            }
        }

        // Used as the byte limit for every 5011 and 5012 payload built below.
        val protocolMaxPayload = messenger.getProtocolType()
        val availableMessageTypes = mutableSetOf<Int>()
        // Each pass sends as many definitions as fit in one payload, then whatever data those
        // definitions cover.
        while (messageDefinitions.isNotEmpty() || remainingMessages.isNotEmpty()) {
            val definitionsToSend = ByteArrayOutputStream()
            while (messageDefinitions.isNotEmpty()) {
                val currentDefinition = messageDefinitions.first()
                val currentDefinitionBytes = ByteArrayOutputStream().use {
                    currentDefinition.write(it)
                    it.toByteArray()
                }

                val nextPayloadSize = definitionsToSend.size() + currentDefinitionBytes.size
                // A payload exactly at the limit is allowed: with a limit of 20, 12 buffered bytes
                // plus an 8-byte definition still fit.
                if (nextPayloadSize <= protocolMaxPayload) {
                    val sentMessage = messageDefinitions.removeAt(0)
                    // Marked before the send, but by the data loop every marked definition has
                    // already gone out, here or in the final send below.
                    availableMessageTypes.add(sentMessage.localMessageNumber)
                    definitionsToSend.write(currentDefinitionBytes)
                    continue
                }

                // Reached only when the first pending definition alone exceeds the limit.
                if (definitionsToSend.size() == 0) {
                    // We should never reach this it means that the max payload length is too small
                    // to send even one of the message definitions to be sent. Thus, it should not
                    // be possible to have sent any messages
                    throw DeviceException2("FIT definition is too large to send")
                }

                logger.debug("FIT definitions reached max payload length. Splitting into multiple 5011 messages.")
                sendPayload(5011, definitionsToSend.toByteArray())
                definitionsToSend.reset()
                break
            }

            // After a split the buffer was already sent and reset, so this sends only a final
            // batch.
            if (messageDefinitions.isEmpty() && definitionsToSend.size() > 0) {
                sendPayload(5011, definitionsToSend.toByteArray())
            }

            val messagesToSend = ByteArrayOutputStream()
            // Data stops at the first message whose definition is not yet sent. Messages are never
            // reordered, and the next pass sends more definitions.
            while (remainingMessages.isNotEmpty() &&
                availableMessageTypes.contains(remainingMessages.first().localMesgNum)) {
                val currentMessage = remainingMessages.first()
                val currentMessageBytes = ByteArrayOutputStream().use {
                    currentMessage.write(it)
                    it.toByteArray()
                }

                val nextPayloadSize = messagesToSend.size() + currentMessageBytes.size
                if (nextPayloadSize <= protocolMaxPayload) {
                    remainingMessages.removeAt(0)
                    messagesToSend.write(currentMessageBytes)
                    continue
                }

                // Payloads sent earlier in this call stay sent when this is thrown.
                if (messagesToSend.size() == 0) {
                    // A single message exceeds the max payload length on its own
                    throw DeviceException2("FIT data is too large to send")
                }

                logger.debug("FIT data reached max payload length. Splitting into multiple 5012 messages.")
                sendPayload(5012, messagesToSend.toByteArray())
                messagesToSend.reset()
                break
            }

            if (messagesToSend.size() > 0) {
                sendPayload(5012, messagesToSend.toByteArray())
            }
        }
    }
    @Throws(DeviceException2::class)
    private suspend fun sendPayload(type: Int, payload: ByteArray) {
        val messageTypeName = if (type == 5012) "message" else "definition"
        try {
            val response = messenger.sendMessage(type, payload)
            val firstResponse = response.firstOrNull()?.toInt()
            // Only a first response byte of 0 counts as success. An empty response is an error
            // with status null.
            if (firstResponse != null && firstResponse == 0) {
                return
            }

            throw DeviceException2("Invalid FIT $messageTypeName response status: $firstResponse")
        } catch (ioe: IOException) {
            throw DeviceException2("Failed to send $messageTypeName", ioe)
        } catch (e: DeviceRequestException) {
            throw DeviceException2("Device failed to receive $messageTypeName", e)
        } catch (cte: CancellationException) {
            // Cancellation reaches callers as DeviceException2 with the original as cause.
            throw DeviceException2("$messageTypeName send cancelled", cte)
        }
    }

    /**
     * Registers a listener to receive FIT device info, event, lap, record, and definition
     * callbacks.
     */
    fun registerEventListener(listener: MessageHandler4) {
        // All seven FIT listener kinds forward to the same handler, each through its matching
        // handle overload.
        messageDispatcher.addListener(DeviceInfoListener { listener.handle(it) })
        messageDispatcher.addListener(EventListener { listener.handle(it) })
        messageDispatcher.addListener(LapListener { listener.handle(it) })
        messageDispatcher.addListener(EventCallback { listener.handle(it) })
        messageDispatcher.addListener(EventMesgListener { listener.handle(it) })
        messageDispatcher.addListener(MessageDefinitionListener { listener.handle(it) })
        messageDispatcher.addListener(RecordListener { listener.handle(it) })
    }

    /**
     * Always empty.
     */
    override fun getActiveUnitIds(): Set<Int?> = setOf()
}
