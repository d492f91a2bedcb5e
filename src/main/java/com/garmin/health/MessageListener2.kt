package com.garmin.health

/**
 * Interface for handling read messages.
 */
interface MessageListener2 {
    /**
     * Called when an error was detected.
     *
     * @param error the error
     */
    fun onError(error: PacketError)

    /**
     * Called when a response was read.
     *
     * @param requestId the request id
     * @param responseId the response id
     * @param status the response status
     * @param payload the message payload
     */
    fun onResponse(requestId: HexValue, responseId: Int, status: FrameStatus, payload: ByteArray)

    /**
     * Called when a request was read.
     *
     * @param requestId the request id
     * @param messageId the message id
     * @param payload the message payload
     */
    fun onRequest(requestId: HexValue, messageId: Int, payload: ByteArray)

    /**
     * Called when the reader was closed, e.g. if the input stream was closed.
     */
    fun onClosed()
}
