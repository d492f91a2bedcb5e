/*
 * Contract for one GFDI link. setLimit drives the payload limit that getProtocolType reports, and
 * sendMessage is a suspend function, so it can be called only from a coroutine or from another
 * suspend function.
 */
package com.garmin.health

/**
 * Sends GFDI requests over one connection and routes incoming requests to the handler registered
 * for their message type.
 */
interface MessageDispatcher {
    /** Switches outgoing requests to transaction ids. */
    fun reset()

    /** The largest payload one message may carry. */
    fun getProtocolType(): Int

    /** Sets the largest frame the link takes; the payload limit follows from it. */
    fun setLimit(max: Int)

    /** Sends a request and returns the payload of the device's response. */
    suspend fun sendMessage(messageType: Int, payload: ByteArray): ByteArray

    fun registerListener(messageType: Int, listener: MessageHandler2)
}
