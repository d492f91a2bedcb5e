/*
 * Sends frame status responses without blocking the caller. sendResponse launches the send in the
 * given scope inside a supervisor scope. An IOException from sending is logged as a warning
 * instead of propagating.
 */
package com.garmin.health

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import org.slf4j.LoggerFactory

internal fun CoroutineScope.launchSupervised(block: suspend CoroutineScope.() -> Unit) {
    launch {
        // In supervisorScope, a failing child coroutine started by block does not cancel its
        // sibling children.
        supervisorScope {
            block()
        }
    }
}

/**
 * The payload defaults to an empty array, for status-only responses.
 */
internal fun StatusReporter.sendResponse(coroutineScope: CoroutineScope, status: FrameStatus, payload: ByteArray = ByteArray(0)) {
    coroutineScope.launchSupervised {
        try {
            sendStatusWithPayload(status, payload)
        } catch (e: IOException) {
            // Here this is the coroutine scope receiver, which is passed to formatTag to build the
            // logger tag.
            LoggerFactory.getLogger(GfdiLog.formatTag("Responder", this, null)).warn("Failed to send response")
        }
    }
}

/** [sendResponse] in call form, for callers that pass the responder first. */
@JvmName("sendResponseOf")
internal fun sendResponse(responder: StatusReporter, coroutineScope: CoroutineScope, status: FrameStatus, payload: ByteArray = ByteArray(0)) =
    responder.sendResponse(coroutineScope, status, payload)
