/*
 * Declares a transport for GDISmartProto.Smart packets, offering a one-way send and a
 * request-response sendAndReceive, both suspending and able to throw SmartTransportException, plus
 * listener registration.
 */
package com.garmin.health

import com.garmin.proto.generated.GDISmartProto

interface SmartTransport {
    @Throws(SmartTransportException::class)
    suspend fun send(packet: GDISmartProto.Smart)

    @Throws(SmartTransportException::class)
    suspend fun sendAndReceive(packet: GDISmartProto.Smart): GDISmartProto.Smart

    fun addListener(listener: DeviceService2)
}
