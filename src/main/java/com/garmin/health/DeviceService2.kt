package com.garmin.health

import com.garmin.proto.generated.GDISmartProto

/**
 * A device service that answers the Smart requests the device sends.
 */
interface DeviceService2 : ConnectionHandler {
    /**
     * Returns true when this service handled the request; the reply goes through [responder].
     */
    fun handleMessage(smart: GDISmartProto.Smart, responder: SmartHandler): Boolean
}
