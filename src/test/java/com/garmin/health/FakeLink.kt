/*
 * Stands in for a device link in handler tests. Messages a handler sends are queued in sent and
 * answered through the answer function. The test plays the device by calling send, which goes
 * straight to the handler registered for that type, and the handler's replies through this
 * StatusReporter are queued for reply to take. Both queues block, so a test can wait up to five
 * seconds for output made on another thread or coroutine.
 */
package com.garmin.health

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A connected device as the library's per-device handlers see it: the messages they send it (each
 * answered by [answer]), and the device's own messages with the replies they get.
 */
class FakeLink(
    private val maxPayload: Int = 256,
    private val answer: (Int, ByteArray) -> ByteArray = { _, _ -> byteArrayOf() },
) : MessageTransport, StatusReporter {
    val sent = LinkedBlockingQueue<Pair<Int, ByteArray>>()
    private val replies = LinkedBlockingQueue<Pair<FrameStatus, ByteArray>>()
    private val handlers = HashMap<Int, MessageHandler2>()

    // Answers with maxPayload, 256 unless given.
    override fun getProtocolType() = maxPayload

    override suspend fun sendMessage(messageType: Int, payload: ByteArray): ByteArray {
        sent.add(messageType to payload)
        return answer(messageType, payload)
    }

    override fun registerListener(messageType: Int, listener: MessageHandler2) {
        // A later registration for the same type replaces the earlier handler.
        handlers[messageType] = listener
    }

    override suspend fun sendStatusWithPayload(status: FrameStatus, payload: ByteArray) {
        replies.add(status to payload)
    }

    // Throws if no handler is registered for the type, since getValue has no default.
    fun send(messageType: Int, vararg payload: Byte) = handlers.getValue(messageType).handleMessage(messageType, payload, this)

    fun reply() = replies.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("no reply")

    fun next() = sent.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("nothing sent")

    companion object {
        val watch = object : DeviceInfo2 {
            override val productNumber = 1
            override val unitId = 1L
            override val deviceName = "watch"
            override val bleMacAddress: String? = null
            override val connectionId = "watch-1"
            override val btcMacAddress: String? = null
            override val softwareVersion = 1
            override val bluetoothLimitation = 0
            override val configurationFlags: Set<Int>? = null
            override val isDualBluetoothConnection = false
        }
    }
}
