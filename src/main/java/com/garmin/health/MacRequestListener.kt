/*
 * Forwards each callback to the matching ProtoRequestHandler companion function. It always passes
 * the mac address, device ID and local request ID it was built with, and ignores the callback's
 * requestId, so the rebuilt hash key matches the one stored when the request was sent.
 */
package com.garmin.health

import com.garmin.proto.generated.GDISmartProto

// Allows the responses to a specific handler to be handled by the handler.
internal class MacRequestListener
constructor(
    private val macAddress: String,
    private val deviceId: Long,
    private val localRequestId: Int,
) : ProtoRequestHandler.ResponseListener {

    override fun onRequestError(requestId: Int, e: Exception) {
        ProtoRequestHandler.failRequest(
            macAddress, deviceId, localRequestId, e
        )
    }

    override fun onProtoResponse(requestId: Int, responseMessage: GDISmartProto.Smart) {
        ProtoRequestHandler.completeRequest(
            macAddress, deviceId, localRequestId, responseMessage
        )
    }

    override fun onSmartResponse(requestId: Int, responseMessage: GDISmartProto.Smart) {
        ProtoRequestHandler.replyRequest(
            macAddress, deviceId, localRequestId, responseMessage
        )
    }
}
