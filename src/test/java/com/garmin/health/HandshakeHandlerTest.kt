/*
 * Runs HandshakeHandler against a recording Transport. The device information payload is fed to
 * the handler registered for 5024. A CapabilitiesMessage encoded by a second FitHandler is then
 * replayed as the 5011 and 5012 payloads it produced, and the handshake result is awaited. The
 * order matters: capabilities that arrive before device information leave the handshake open and
 * send nothing.
 */
package com.garmin.health

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A device that reports its configuration as a FIT capabilities message instead of 5050. */
@RunWith(RobolectricTestRunner::class)
class HandshakeHandlerTest {
    /**
     * Keeps the listener each message type registered, so a test can call it as if the device had
     * sent that type. It also records every type sent out and answers each send with a single zero
     * byte.
     */
    private class Transport : TransferLimits {
        val handlers = mutableMapOf<Int, MessageHandler2>()
        val sent = mutableListOf<Int>()
        override fun getProtocolType() = 4096
        override suspend fun sendMessage(messageType: Int, payload: ByteArray): ByteArray {
            sent += messageType
            return byteArrayOf(0)
        }
        override fun registerListener(messageType: Int, listener: MessageHandler2) {
            handlers[messageType] = listener
        }
        override fun setLimit(maxPayloadSize: Int) {}
        override fun reset() {}
    }

    private val responder = object : StatusReporter {
        override suspend fun sendStatusWithPayload(status: FrameStatus, payload: ByteArray) {}
    }

    /**
     * Builds twelve little-endian bytes: shorts 150 and 3290, the int 3_000_111 that comes back as
     * unitId, then shorts 420 and 375. Three strings follow, each as one length byte and its
     * characters, so "watch" gives 5 and then five bytes, 26 bytes in all.
     */
    private fun deviceInformation(): ByteArray = ByteArrayOutputStream().apply {
        val head = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(150).putShort(3290).putInt(3_000_111).putShort(420).putShort(375).array()
        write(head)
        for (text in listOf("watch", "Watch", "6")) {
            write(text.length)
            write(text.toByteArray())
        }
    }.toByteArray()

    /** The 5011 and 5012 payloads that carry the message, as FitHandler writes them. */
    private fun fitPayloads(message: Mesg): List<Pair<Int, ByteArray>> {
        // The writer's transport only collects, in order, what FitHandler sends, so the payloads
        // can be replayed into another handler.
        val payloads = mutableListOf<Pair<Int, ByteArray>>()
        val writer = FitHandler(object : MessageTransport {
            override fun getProtocolType() = 4096
            override suspend fun sendMessage(messageType: Int, payload: ByteArray): ByteArray {
                payloads += messageType to payload
                return byteArrayOf(0)
            }
            override fun registerListener(messageType: Int, listener: MessageHandler2) {}
        })
        // runBlocking returns only after every payload of the message has been collected.
        runBlocking { writer.sendMessages(listOf(message)) }
        return payloads
    }

    @Test
    fun fitCapabilitiesCompleteTheHandshake() {
        val transport = Transport()
        val fitHandler = FitHandler(transport)
        val handshake = HandshakeHandler("C0:FF:EE:00:30:01", transport, fitHandler, SdkDelegate(emptySet()))
        // getValue throws if HandshakeHandler registered no listener for 5024 when it was built.
        transport.handlers.getValue(5024).handleMessage(5024, deviceInformation(), responder)

        val capabilities = CapabilitiesMessage().apply {
            // connectivity bit 0x8 gives configuration bit 3; 0x1000 is clear, which gives bit 48
            setValue(CapabilitiesMessage.CONNECTIVITY_FIELD, 0x8L)
            setValue(CapabilitiesMessage.SPORTS_FIELD, 0, 0x3.toShort())
        }
        for ((type, payload) in fitPayloads(capabilities)) {
            transport.handlers.getValue(type).handleMessage(type, payload, responder)
        }

        // Waits at most five seconds, so a handshake that never completes fails here with a
        // timeout.
        val settings = runBlocking { withTimeout(5000) { handshake.handshakeResult.await() } }
        assertEquals(3_000_111L, settings.unitId)
        assertTrue(settings.usesFitForConfiguration)
        // bit 3 implies 4; 6, 8 and 52 are always set on this path; sports bits 0x1, 0x2 give 42, 43
        assertEquals(setOf(3, 4, 6, 8, 42, 43, 48, 52), settings.configurationFlags)
        // The original configuration lacks bit 4, so the bit implied by bit 3 is added only to
        // configurationFlags.
        assertEquals(setOf(3, 6, 8, 42, 43, 48, 52), settings.originalConfiguration)
        // the device settings went out (definition, then data) before the handshake completed
        assertEquals(listOf(5011, 5012), transport.sent)
    }

    @Test
    fun capabilitiesBeforeDeviceInformationAreIgnored() {
        val transport = Transport()
        val fitHandler = FitHandler(transport)
        val handshake = HandshakeHandler("C0:FF:EE:00:30:02", transport, fitHandler, SdkDelegate(emptySet()))
        for ((type, payload) in fitPayloads(CapabilitiesMessage().apply { setValue(CapabilitiesMessage.CONNECTIVITY_FIELD, 0x8L) })) {
            transport.handlers.getValue(type).handleMessage(type, payload, responder)
        }
        // Gives any wrongly triggered work time to run before the result and the sent list are
        // checked.
        Thread.sleep(200)
        assertTrue(!handshake.handshakeResult.isCompleted)
        assertEquals(emptyList<Int>(), transport.sent)
    }
}
