package com.garmin.health

import java.util.PriorityQueue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The `OperationQueue` class provides a means for serialising asynchronous operations,
 * which gain exclusive access to a common resource.
 *
 */
class OperationQueue {

    /**
     * The priority queue. Access is synchronized on the queue itself to keep operations on the
     * [PriorityQueue] thread safe.
     */
    private val queue: PriorityQueue<PriorityTicket> = PriorityQueue()
    /**
     * `Job` used as a parent for any pending operations in the queue, ensuring that they can be cancelled
     * via [close] if required.
     */
    private val supervisorJob: CompletableJob = SupervisorJob()
    /**
     * The ticket that's currently being executed or `null` if none.
     */
    private var current: PriorityTicket? = null

    /**
     * Cancels all pending operations and closes this queue.
     */
    fun close() {
        synchronized(queue) {
            queue.clear()
        }
        // Tickets are children of this job, so waiting callers fail with cancellation and running
        // operations are cancelled too.
        supervisorJob.cancel("OperationQueue closed")
    }

    private class PriorityTicket(
        private val priority: Int,
        parent: Job
    ) : CompletableDeferred<Unit> by CompletableDeferred(parent),
        Comparable<PriorityTicket> {

        private val enqueuedAt = System.currentTimeMillis()

        // Higher priority first; equal priorities in order of enqueueing.
        override fun compareTo(other: PriorityTicket): Int {
            val earliest = if (this.priority != other.priority) {
                this.priority > other.priority
            } else {
                this.enqueuedAt < other.enqueuedAt
            }
            // Example: priority 5 sorts before priority 0; with equal priorities the
            // earlier-enqueued ticket sorts first.
            return if (earliest) -1 else 1
        }
    }

    /**
     * Runs the specified operation with [DEFAULT_PRIORITY]. When the operation returns,
     * the next queued operation is resumed. An exception in an operation has no effect
     * on the completion of subsequent operations in the queue.
     *
     * @param operation Operation to run.
     * @return The result of the operation.
     */
    suspend fun <T> run(operation: suspend () -> T): T {
        return runWithPriority(DEFAULT_PRIORITY, operation)
    }

    /**
     * Runs the specified operation with the given numeric [priority] (higher is
     * better). When the operation returns, the next queued operation is resumed. An exception
     * in an operation has no effect on the completion of subsequent operations in the queue.
     *
     * @param priority Numeric priority (higher is better).
     * @param operation Operation to run.
     * @return The result of the operation.
     */
    suspend fun <T> runWithPriority(priority: Int, operation: suspend () -> T): T {
        val ticket = PriorityTicket(priority, supervisorJob)
        synchronized(queue) {
            // An idle queue hands the slot over at once; otherwise the ticket waits until a
            // finishing operation completes it.
            if (current == null) {
                current = ticket
                ticket.complete(Unit)
            } else {
                queue.add(ticket)
            }
        }
        return try {
            coroutineScope {
                ticket.await()
                // Running under the supervisor lets close() cancel the operation, while its
                // failure leaves sibling operations unaffected.
                withContext(supervisorJob) {
                    operation.invoke()
                }
            }
        } finally {
            // Remove the ticket from the queue and signal the next ticket, if any.
            var next: PriorityTicket? = null
            synchronized(queue) {
                // A ticket that never became current was cancelled while waiting and only needs
                // removing; the current one passes the slot to the next.
                if (current != ticket) {
                    queue.remove(ticket)
                } else {
                    next = queue.poll()
                    current = next
                }
            }
            // Signalled outside the lock, after the slot has already been reassigned.
            next?.complete(Unit)
        }
    }

    companion object {

        const val DEFAULT_PRIORITY: Int = 0
    }
}
