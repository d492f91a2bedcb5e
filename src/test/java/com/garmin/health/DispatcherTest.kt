/*
 * Runs a Dispatcher against a simulated device over two pairs of piped streams, one pair per
 * direction. The host side registers a handler only for DEVICE_INFORMATION. The device side writes
 * two requests with its own MessageWriter and collects the responses with its own MessageReader.
 * The handled request must be answered by its handler, and the other must get an unsupported
 * status with an empty payload.
 */
package com.garmin.health

import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DispatcherTest {
    @Test
    fun requestsGoToTheirHandlerAndUnknownTypesAreRefused() {
        val hostOut = PipedOutputStream()
        // What the host writes lands here for the device to read; hostIn below carries the reverse
        // direction.
        val deviceIn = PipedInputStream(hostOut, 4096)
        val deviceOut = PipedOutputStream()
        val hostIn = PipedInputStream(deviceOut, 4096)
        val dispatcher = Dispatcher(MessageReader(hostIn), MessageWriter(hostOut), "AA:BB", RetryPolicy.default())
        dispatcher.registerListener(MessageTypes.DEVICE_INFORMATION, object : MessageHandler2 {
            override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
                runBlocking { responder.sendStatusWithPayload(FrameStatus.ACK, payload.reversedArray()) }
            }
        })
        dispatcher.open()

        val responses = mutableListOf<Any>()
        // Counts down once per response, so the wait ends only when both requests are answered.
        val done = CountDownLatch(2)
        MessageReader(deviceIn).open(object : MessageListener2 {
            override fun onError(error: PacketError) {}
            override fun onRequest(requestId: HexValue, messageId: Int, payload: ByteArray) {}
            override fun onClosed() {}
            override fun onResponse(requestId: HexValue, responseId: Int, status: FrameStatus, payload: ByteArray) {
                // Guarded because responses are added from the reader's callback and read
                // afterwards on the test thread.
                synchronized(responses) { responses.add(listOf(responseId, status, payload.toList())) }
                done.countDown()
            }
        })
        runBlocking {
            val device = MessageWriter(deviceOut)
            device.sendMessage(HexValue(null), MessageTypes.DEVICE_INFORMATION, byteArrayOf(1, 2, 3))
            device.sendMessage(HexValue(null), MessageTypes.CONFIGURATION, byteArrayOf())
        }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        dispatcher.shutdown()
        // Compared as a set, since the two replies may come back in either order.
        assertEquals(setOf(
            listOf(MessageTypes.DEVICE_INFORMATION, FrameStatus.ACK, listOf<Byte>(3, 2, 1)),
            listOf(MessageTypes.CONFIGURATION, FrameStatus.UNKNOWN_OR_NOT_SUPPORTED, listOf<Byte>())), responses.toSet())
    }
}
