/*
 * Sends frame statuses; sendStatus delegates to sendStatusWithPayload with an empty payload, so
 * implementers provide only the payload version.
 */
package com.garmin.health

import java.io.IOException

interface StatusReporter {

    @Throws(IOException::class)
    suspend fun sendStatus(status: FrameStatus) {
        return sendStatusWithPayload(status, byteArrayOf())
    }

    @Throws(IOException::class)
    suspend fun sendStatusWithPayload(status: FrameStatus, payload: ByteArray)
}
