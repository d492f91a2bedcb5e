/*
 * Handles one incoming message by its type and payload. It can throw IOException.
 */
package com.garmin.health

import java.io.IOException

interface MessageHandler2 {
    @Throws(IOException::class)
    fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter)
}
