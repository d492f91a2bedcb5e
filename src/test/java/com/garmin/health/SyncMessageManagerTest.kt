/*
 * Drives SyncMessageManager against a Device that records the SyncRequest it is asked and answers
 * with a prepared SyncResponse. manager connects the device and then sets it as the protobuf
 * messenger. requestSyncNow is expected to return the reply's status and pass useThisConnection
 * through, and to throw SyncException2 when the reply has no status.
 */
package com.garmin.health

import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncMessageManagerTest {

    /**
     * Only sendAndReceive does any work; the other transport members do nothing, so no other path
     * leaves a trace.
     */
    private class Device(private val reply: GDICore.SyncResponse.Builder) : SmartTransport, MessageTransport {
        var asked: GDICore.SyncRequest? = null
        override suspend fun send(packet: GDISmartProto.Smart) {}
        override suspend fun sendAndReceive(packet: GDISmartProto.Smart): GDISmartProto.Smart {
            // toCore must find a core service in the packet, or the !! fails the call.
            asked = packet.toCore()!!.syncRequest
            return createSmart(GDICore.CoreService.newBuilder().setSyncResponse(reply).build())
        }
        override fun addListener(listener: DeviceService2) {}
        override fun getProtocolType() = 0
        override suspend fun sendMessage(messageType: Int, payload: ByteArray) = ByteArray(0)
        override fun registerListener(messageType: Int, listener: MessageHandler2) {}
    }

    private fun manager(device: Device) = SyncMessageManager().apply {
        onDeviceConnected(
            ConnectionSettings("AA:BB", 1L, 1, "watch", 1, false, 0, setOf(5), null, null, emptySet(), false, null, 0),
            device
        )
        setProtobufMessenger(device, ExtensionRegistryLite.newInstance())
    }

    @Test
    fun syncNowAsksTheDeviceOverProtobufAndReturnsItsStatus() = runBlocking {
        val device = Device(GDICore.SyncResponse.newBuilder().setStatus(GDICore.SyncResponse.ResponseStatus.OK))

        assertEquals(GDICore.SyncResponse.ResponseStatus.OK, manager(device).requestSyncNow(useThisConnection = true))
        assertTrue(device.asked!!.useThisConnection)
    }

    @Test(expected = SyncException2::class)
    fun replyWithoutStatusFailsTheSyncRequest() = runBlocking<Unit> {
        manager(Device(GDICore.SyncResponse.newBuilder())).requestSyncNow()
    }
}
