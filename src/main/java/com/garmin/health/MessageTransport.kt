package com.garmin.health

import java.io.IOException

/**
 * Transport for sending messages and for receiving messages pushed by the other side.
 */
interface MessageTransport {

    /**
     * Get the protocol type for this transport implementation.
     *
     * @return the protocol type
     */
    fun getProtocolType(): Int

    /**
     * Send a message over the underlying transport
     *
     * @param messageType the message type
     * @param payload the message bytes
     * @return the message bytes of the response
     */
    @Throws(IOException::class, TransportException::class)
    suspend fun sendMessage(messageType: Int, payload: ByteArray): ByteArray

    /**
     * Register a listener for messages pushed by the other side
     *
     * @param messageType the message type to listen for
     * @param listener the listener to invoke
     */
    fun registerListener(messageType: Int, listener: MessageHandler2)
}
