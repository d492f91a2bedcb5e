/*
 * Writes frames with MessageWriter and reads them back with MessageReader through a Recorder,
 * which turns every callback into a list so that a whole stream can be compared with one
 * assertEquals. read blocks until onClosed, for up to 5 s, so all events are in before they are
 * compared. The second test damages frames to check the error codes the reader reports.
 */
package com.garmin.health

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GfdiFrameTest {
    private class Recorder : MessageListener2 {
        val events = mutableListOf<Any>()
        val closed = CountDownLatch(1)
        override fun onError(error: PacketError) { events += error }
        override fun onResponse(requestId: HexValue, responseId: Int, status: FrameStatus, payload: ByteArray) {
            // Payloads become lists because arrays inside a list compare by identity, not by
            // content.
            events.add(listOf(requestId, responseId, status, payload.toList()))
        }
        override fun onRequest(requestId: HexValue, messageId: Int, payload: ByteArray) {
            events.add(listOf(requestId, messageId, payload.toList()))
        }
        override fun onClosed() { closed.countDown() }
    }

    private fun read(stream: ByteArray): List<Any> {
        val recorder = Recorder()
        MessageReader(ByteArrayInputStream(stream)).open(recorder)
        assertTrue(recorder.closed.await(5, TimeUnit.SECONDS))
        return recorder.events
    }

    // zeros inside the payload and a block longer than 254 bytes exercise every COBS code
    private val payload = ByteArray(300) { (it % 7).toByte() } + ByteArray(260) { 5 }

    @Test
    fun messageAndResponseComeBackWhole() {
        val out = ByteArrayOutputStream()
        runBlocking {
            val writer = MessageWriter(out)
            writer.sendMessage(HexValue(null), MessageTypes.DEVICE_INFORMATION, payload)
            writer.sendResponse(HexValue(3), MessageTypes.CURRENT_TIME, FrameStatus.CRC_ERROR, byteArrayOf(0, 9))
        }
        assertEquals(
            listOf(
                listOf(HexValue(null), MessageTypes.DEVICE_INFORMATION, payload.toList()),
                listOf(HexValue(3), MessageTypes.CURRENT_TIME, FrameStatus.CRC_ERROR, listOf<Byte>(0, 9))),
            read(out.toByteArray()))
    }

    @Test
    fun badCrcAndBrokenCobsAreRefused() {
        val out = ByteArrayOutputStream()
        runBlocking { MessageWriter(out).sendMessage(HexValue(null), MessageTypes.DEVICE_INFORMATION, byteArrayOf(1, 2)) }
        val wire = out.toByteArray()
        // The offsets 1 and size - 2 drop the zero delimiter at each end of the written frame.
        val frame = CobsDecoder().decode(wire, 1, wire.size - 2)
        // The length 8 counts the whole frame: two length bytes, two type bytes, the two payload
        // bytes and a two-byte CRC.
        assertArrayEquals(byteArrayOf(8, 0, 0xA0.toByte(), 0x13, 1, 2), frame.copyOf(6))
        // Changes the last byte of the CRC, then re-encodes and re-delimits the frame, so only the
        // CRC check can fail.
        frame[frame.size - 1] = (frame[frame.size - 1] + 1).toByte()
        val corrupted = byteArrayOf(0) + FrameEncoder().encode(frame, 0, frame.size) + byteArrayOf(0)
        // a block code that promises more bytes than the frame holds
        val truncated = byteArrayOf(0, 5, 1, 2, 0)
        // One stream carries both frames, and the reader reports each fault in order and then goes
        // on to the next frame.
        assertEquals(listOf(PacketError.CRC_ERROR, PacketError.COBS_DECODE_ERROR), read(corrupted + truncated))
    }
}
