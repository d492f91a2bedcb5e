/*
 * A SmartHandler bound to one request id: each Smart it gets goes unchanged to
 * ProtobufHandler.sendMessage under that id.
 */
package com.garmin.health

import com.garmin.proto.generated.GDISmartProto

/**
 * Sends the reply to the device request [requestId] as a protobuf response (5044).
 */
internal class ProtobufResponder(private val handler: ProtobufHandler, private val requestId: Int) : SmartHandler {
    override suspend fun handleSmart(smart: GDISmartProto.Smart) {
        handler.sendMessage(5044, requestId, smart)
    }
}
