package com.garmin.health

/**
 * [MessageHandler2] with an additional method for handling messages.
 */
interface MessageListener8: MessageHandler2 {
    /**
     * Handles a message.
     *
     * @param messageType type of the message.
     * @param status status of the message, see [FrameStatus]
     * @param payload the content of the message
     */
    fun onMessage(messageType: Int, status: FrameStatus, payload: ByteArray)
}
