/*
 * Declares one suspending handler for a GDISmartProto.Smart message, which may throw
 * IncomingDataException.
 */
package com.garmin.health

import com.garmin.proto.generated.GDISmartProto

interface SmartHandler {
    @Throws(IncomingDataException::class)
    suspend fun handleSmart(smart: GDISmartProto.Smart)
}
