/*
 * Runs ProtobufHandler.sendAndReceive inside runBlocking against two MessageTransport
 * implementations. The first collects the request chunks. Once it holds the whole request, it
 * replies in 4-byte chunks with the same header layout to the listener the handler registered, so
 * the handler must both split its request and reassemble the reply. The second answers every send
 * with a cancel carrying the request id. The test checks that the handler then fails with
 * IncomingDataException while the calling coroutine stays active.
 */
package com.garmin.health

import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtobufHandlerTest {

    /** A device that takes the request chunks and answers with [reply] once the request is whole. */
    private class Device(private val reply: GDISmartProto.Smart) : MessageTransport {
        /**
         * Listeners by message type; replies go to the one the handler registered for 5044.
         */
        val listeners = mutableMapOf<Int, MessageHandler2>()
        /**
         * Request bytes gathered from all chunks, in arrival order.
         */
        val received = ByteArrayOutputStream()
        var chunks = 0
        override fun getProtocolType() = 18
        override fun registerListener(messageType: Int, listener: MessageHandler2) {
            listeners[messageType] = listener
        }

        override suspend fun sendMessage(messageType: Int, payload: ByteArray): ByteArray {
            // Each chunk starts with a 14-byte header: request id at 0, total length at 6 and this
            // chunk's length at 10, with the data from 14.
            val requestId = payload.readUInt16(0)
            chunks++
            received.write(payload, 14, payload.readUInt32(10).toInt())
            // Replies only once the gathered length equals the total, i.e. after the last chunk;
            // chunks are expected in order.
            if (received.size() == payload.readUInt32(6).toInt()) {
                val bytes = reply.toByteArray()
                // Answers in 4-byte slices with the same header, so a 10-byte reply goes out at
                // offsets 0, 4 and 8, the last slice 2 bytes long.
                for (offset in bytes.indices step 4) {
                    val chunk = bytes.copyOfRange(offset, minOf(offset + 4, bytes.size))
                    val packet = ByteArrayOutputStream()
                    packet.writeUInt16(requestId)
                    packet.writeUInt32(offset)
                    packet.writeUInt32(bytes.size)
                    packet.writeUInt32(chunk.size)
                    packet.write(chunk)
                    listeners.getValue(5044).handleMessage(5044, packet.toByteArray(), object : StatusReporter {
                        override suspend fun sendStatusWithPayload(status: FrameStatus, payload: ByteArray) {}
                    })
                }
            }
            return ByteArray(8)
        }
    }

    @Test
    fun syncRequestIsWrittenInChunksAndTheReplyIsParsedBack() = runBlocking {
        // Extensions are registered so the Smart message parses back with its typed content.
        val registry = ExtensionRegistryLite.newInstance().also { SmartMessageMapper.registerExtensions(it) }
        val request = SmartMessageMapper.buildSmart(GDICore.SyncRequest.newBuilder().setUseThisConnection(true))!!
        val reply = SmartMessageMapper.buildSmart(
            GDICore.SyncResponse.newBuilder().setStatus(GDICore.SyncResponse.ResponseStatus.OK))!!
        val device = Device(reply)

        val answer = ProtobufHandler("AA:BB", device, registry).sendAndReceive(request)

        // The handler sent the request in exactly two chunks.
        assertEquals(2, device.chunks)
        assertArrayEquals(request.toByteArray(), device.received.toByteArray())
        // The reassembled reply equals the one the device sent.
        assertEquals(reply, answer)
        assertEquals(GDICore.SyncResponse.ResponseStatus.OK, answer.toCore()!!.syncResponse.status)
    }

    @Test
    fun aRequestTheDeviceCancelsFailsWithoutCancellingTheCaller() = runBlocking {
        val request = SmartMessageMapper.buildSmart(GDICore.SyncRequest.newBuilder().setUseThisConnection(true))!!
        val device = object : MessageTransport {
            val listeners = mutableMapOf<Int, MessageHandler2>()
            override fun getProtocolType() = 18
            override fun registerListener(messageType: Int, listener: MessageHandler2) {
                listeners[messageType] = listener
            }

            // The device cancels the request (by its id) as soon as it arrives.
            override suspend fun sendMessage(messageType: Int, payload: ByteArray): ByteArray {
                // copyOf(2) keeps only the leading two bytes, the request id, as the cancel
                // payload.
                listeners.getValue(5045).handleMessage(5045, payload.copyOf(2), object : StatusReporter {
                    override suspend fun sendStatusWithPayload(status: FrameStatus, payload: ByteArray) {}
                })
                return ByteArray(8)
            }
        }

        val sent = runCatching { ProtobufHandler("AA:BB", device, ExtensionRegistryLite.newInstance()).sendAndReceive(request) }

        // The cancel surfaces from sendAndReceive as IncomingDataException.
        assertTrue(sent.exceptionOrNull() is IncomingDataException)
        // The runBlocking coroutine is still active: the cancel failed the request but did not
        // cancel the caller.
        assertTrue(isActive)
    }
}
