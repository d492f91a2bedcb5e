/*
 * Runs one message connection: the reader is opened with this object as its listener and calls
 * back onRequest, onResponse, onError and onClosed, while sendMessage passes outgoing messages
 * through the current outgoing strategy to the writer. Incoming requests are routed by message
 * type to handlers kept in a lock-guarded map, and each handler runs in a coroutine on a scope
 * that shutdown cancels. The state only moves forward, from NOT_STARTED to RUNNING to ENDED, and
 * open must come first. initializeSession installs encryption and shrinks the usable payload size.
 */
package com.garmin.health

import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A class that dispatches request/responses with a single connection, including dispatching responses to the correct
 * sender or response listener and tracking unrequested messages to send to the RequestListener.
 */
class Dispatcher(
    private val reader: MessageReader,
    private val writer: MessageWriter,
    val connectionId: String,
    private val config: RetryPolicy,
    coroutineContext: CoroutineContext = Dispatchers.Default
) : MessageDispatcher, MessageListener2, TransferLimits {

    /**
     * Invoked with the message type of every incoming request before the handler lookup, including
     * types that have no handler; null disables it.
     */
    var messageCallback: ((Int) -> Unit)? = null

    private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("Dispatcher", this, connectionId))

    private enum class ConnectionState {
        NOT_STARTED, RUNNING, ENDED
    }

    /**
     * Guards open and shutdown so that each does its work once; nothing ever moves it back to
     * NOT_STARTED.
     */
    private val state = AtomicReference(ConnectionState.NOT_STARTED)

    /**
     * Handler and error-reply coroutines are launched here; shutdown cancels this scope.
     */
    private val scope = CoroutineScope(coroutineContext + CoroutineName("Dispatcher"))

    /**
     * Maps message type to handler; every access is synchronized on the map itself.
     */
    private val listeners = mutableMapOf<Int, MessageHandler2>()
    /**
     * Set by initializeSession; it makes setLimit reserve extra room for encryption.
     */
    private var sessionKeysSet = false
    /**
     * Holds the last limit passed to setLimit, so initializeSession can recompute the payload size
     * from it.
     */
    private var maxMessageSize = 0
    private var maxPayloadSize = 0

    /**
     * Starts as a queuing strategy; reset swaps in a transaction-id strategy, and shutdown clears
     * it to null.
     */
    private val outgoingStrategy = AtomicReference<OutgoingStrategy?>(QueuingOutgoingStrategy())
    init {
        // Gives both size fields values before any other limit is set: 16384 yields a payload size
        // of 16311.
        setLimit(16384)
    }

    /**
     * Switch the outgoing strategy to the transaction-id based one.
     */
    override fun reset() {
        // Only sends and responses handled after this call use the new strategy.
        outgoingStrategy.set(TxnIdOutgoingStrategy())
    }

    fun shutdown() {
        // Only shut down if running
        if (state.getAndSet(ConnectionState.ENDED) == ConnectionState.RUNNING) {
            reader.close()
            writer.close()
            // After this, sendMessage throws IOException and onResponse throws
            // IllegalStateException.
            outgoingStrategy.getAndSet(null)?.close()
            scope.cancel("Dispatcher closed")
        }
    }

    override fun onClosed() {
        shutdown()
    }

    fun open() {
        // compareAndSet lets only the first call from NOT_STARTED start the reader; after shutdown
        // the state is ENDED, so open only logs a warning.
        if (state.compareAndSet(ConnectionState.NOT_STARTED, ConnectionState.RUNNING)) {
            reader.open(this)
        } else {
            logger.warn("Ignoring duplicate call to open()")
        }
    }

    /**
     * Returns the usable payload size computed by setLimit, not the raw limit.
     */
    override fun getProtocolType(): Int {
        return maxPayloadSize
    }

    /**
     * Takes one byte off for each started 254-byte block plus 8 more; with session keys set it
     * also takes off 10 and then adjusts by the remainder modulo 4. For 16384 there are 64 full
     * blocks plus a partial one, so 65 blocks and 16384 - 65 - 8 = 16311; with keys that becomes
     * 16301, remainder 1, minus 3 gives 16298.
     */
    override fun setLimit(max: Int) {
        val fullFrames = max / 254
        val blocks = if (max % 254 > 0) fullFrames + 1 else fullFrames
        var newMtu = max - blocks - 2 - 6
        if (sessionKeysSet) {
            newMtu -= 10
            val remainder = newMtu % 4
            if (remainder > 0) {
                newMtu -= 4 - remainder
            }
        }
        maxPayloadSize = newMtu
        maxMessageSize = max
    }

    /**
     * Each send takes a fresh transaction id from the current strategy, and the strategy returns
     * the reply payload. A missing strategy raises IOException once the state is ENDED and
     * IllegalStateException otherwise.
     */
    override suspend fun sendMessage(messageType: Int, payload: ByteArray): ByteArray {
        val outgoing = outgoingStrategy.get()
            ?: throw (if (state.get() != ConnectionState.ENDED) IllegalStateException("Outgoing strategy not set") else IOException("Connection closed"))
        return outgoing.send(SendMessageTask(writer, outgoing.nextTransactionId(), messageType, payload, config))
    }

    /**
     * Keeps one handler per type: a later registration replaces the earlier one and only logs a
     * warning.
     */
    override fun registerListener(
        messageType: Int,
        listener: MessageHandler2
    ) {
        synchronized(listeners) {
            if (listeners.put(messageType, listener) != null) {
                logger.warn("Overwriting request listener for type ${MessageTypes.describe(messageType)}")
            }
        }
    }

    fun initializeSession(
        sessionKey: ByteArray,
        deviceInitializationVector: ByteArray,
        hostInitializationVector: ByteArray
    ) {
        // The flag must be set before setLimit runs, so the recomputation from the stored maximum
        // subtracts the encryption overhead.
        sessionKeysSet = true
        reader.setDecryptor(AuthMessageDecryptor(sessionKey, deviceInitializationVector))
        writer.setEncryptor(SessionCipher(sessionKey, hostInitializationVector))
        setLimit(maxMessageSize)
    }

    override fun onRequest(
        transactionId: HexValue,
        messageType: Int,
        payload: ByteArray
    ) {
        messageCallback?.invoke(messageType)
        // The lock is held only for the read, so the handler itself runs outside it.
        val handler = synchronized(listeners) { listeners[messageType] }
        if (handler == null) {
            logger.error("No handler for ${MessageTypes.describe(messageType)}")
            // An unknown type is answered with UNKNOWN_OR_NOT_SUPPORTED and an empty payload under
            // the request's transaction id; a failed send is only logged.
            scope.launchSupervised {
                try {
                    writer.sendResponse(
                        transactionId,
                        messageType,
                        FrameStatus.UNKNOWN_OR_NOT_SUPPORTED,
                        ByteArray(0)
                    )
                } catch (e: Exception) {
                    logger.debug("Failed to send unknown or not supported response", e)
                }
            }
            return
        }
        // The handler replies through ResponseCallback; an exception it throws is logged and no
        // reply is sent for it.
        scope.launchSupervised {
            try {
                handler.handleMessage(
                    messageType,
                    payload,
                    ResponseCallback(transactionId, messageType)
                )
            } catch (e: Exception) {
                logger.error("RequestListener threw exception processing message", e)
            }
        }
    }

    /**
     * Binds a reply to the transaction id and type of the request it answers, so handlers pass
     * only a status and a payload.
     */
    private inner class ResponseCallback(
        private val transactionId: HexValue,
        private val messageType: Int
    ) : StatusReporter {
        override suspend fun sendStatusWithPayload(status: FrameStatus, payload: ByteArray) {
            writer.sendResponse(transactionId, messageType, status, payload)
        }
    }

    override fun onResponse(
        transactionId: HexValue,
        messageType: Int,
        status: FrameStatus,
        payload: ByteArray
    ) {
        // Throws once shutdown has cleared the strategy.
        val outgoing =
            outgoingStrategy.get() ?: throw IllegalStateException("Outgoing strategy not set")
        // A false result means no pending send claimed this response. It then goes to the handler
        // for its type only if that handler also implements MessageListener8; otherwise it is
        // dropped after the warning.
        if (!outgoing.onResponse(transactionId, messageType, status, payload)) {
            logger.warn("No one is listening for response of type $messageType:$transactionId")
            synchronized(listeners) { listeners[messageType] }
                .let { it as? MessageListener8 }
                ?.onMessage(messageType, status, payload)
        }
    }

    override fun onError(error: PacketError) {
        // Decryption failures are reported with the same LENGTH_ERROR status as invalid lengths.
        val status = when (error) {
            PacketError.COBS_DECODE_ERROR -> FrameStatus.COBS_DECODER_ERROR
            PacketError.INVALID_LENGTH -> FrameStatus.LENGTH_ERROR
            PacketError.CRC_ERROR -> FrameStatus.CRC_ERROR
            PacketError.DECRYPTION_ERROR -> FrameStatus.LENGTH_ERROR
        }
        // The error reply carries no transaction id and message type 65535; a failed send is only
        // logged.
        scope.launchSupervised {
            try {
                writer.sendResponse(
                    HexValue(null),
                    65535,
                    status,
                    ByteArray(0)
                )
            } catch (e: Exception) {
                logger.debug("Failed to send error response", e)
            }
        }
    }
}
