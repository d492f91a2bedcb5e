/*
 * Sends each message through an OperationQueue2 kept per messageType and created on first use, so
 * requests of one type are queued behind each other while other types use their own queues. While
 * a send runs, its task is registered in pendingRequests under that type. onResponse then routes
 * incoming frames by requestType alone and ignores the transaction id.
 */
package com.garmin.health

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * An [OutgoingStrategy] that queues outgoing requests behind pending requests with the same [messageType]
 */
internal class QueuingOutgoingStrategy : OutgoingStrategy {
    private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("QueuingOutgoingStrategy", this, null))
    private val mutexes = mutableMapOf<Int, OperationQueue2>()
    private val pendingRequests = mutableMapOf<Int, SendMessageTask>()

    override fun close() {
        // The queues are taken out and the map cleared under the lock, but they are closed only
        // after the lock is released; a later send starts a fresh queue.
        val opQueues = synchronized(mutexes) {
            mutexes.values.toList().also { mutexes.clear() }
        }
        opQueues.forEach { it.close() }
    }

    override fun nextTransactionId(): HexValue = HexValue(null)

    override suspend fun send(message: SendMessageTask): ByteArray {
        val opQueue = synchronized(mutexes) {
            mutexes.getOrPut(message.messageType) { OperationQueue2() }
        }
        return opQueue.execute {
            synchronized(pendingRequests) {
                pendingRequests[message.messageType] = message
            }
            // The finally block drops the entry even if send throws, so later responses of that
            // type find no task.
            try { message.send() } finally {
                synchronized(pendingRequests) {
                    pendingRequests.remove(message.messageType)
                }
            }
        }
    }

    override fun onResponse(
        transactionId: HexValue,
        requestType: Int,
        status: FrameStatus,
        payload: ByteArray
    ): Boolean {
        // Returns true when a task is pending for requestType and its onResponse yields a non-null
        // value, and false when no task is pending.
        return (synchronized(pendingRequests) {
            pendingRequests[requestType]
        })?.onResponse(status, payload) != null
    }
}
