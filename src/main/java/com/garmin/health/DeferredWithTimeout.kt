package com.garmin.health

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Coroutine Deferred that can timeout based on the time of the last reset.
 *
 * @property timeout Timeout delay in milliseconds
 * @property clock Clock used to compute the delta between resets
 */
internal class DeferredWithTimeout<T>(
    private val timeout: Long,
    private val clock: MicrosecondClock
) {
    private val lastResetTime = AtomicLong(clock.currentMicros())
    private val deferred = CompletableDeferred<T>()

    fun reset() {
        lastResetTime.set(clock.currentMicros())
    }

    fun isActive(): Boolean {
        return deferred.isActive
    }

    /**
     * This throws the stored TimeoutException when no reset() or completion arrives within timeout
     * of the last reset.
     */
    @Throws(TimeoutException::class)
    suspend fun awaitWithTimeout() : T {
        // Each wait is bounded by the time left since the last reset. A reset during the wait
        // moves the deadline, and the next pass recomputes it.
        while (deferred.isActive) {
            val elapsed = (clock.currentMicros() - lastResetTime.get()) / 1000
            if (elapsed > timeout) {
                // No reset happened within the timeout
                deferred.completeExceptionally(TimeoutException())
                break
            }

            val remaining = timeout - elapsed
            try {
                val result = withTimeoutOrNull(remaining) {
                    deferred.await()
                }

                // A null result means this wait slice expired, so the loop re-checks the time
                // elapsed since the last reset.
                if (result != null) {
                    // The deferred finished with a result
                    break
                }
            } catch (e: CancellationException) {
                // When the deferred gets canceled, an CancellationException gets thrown by "await()"
                deferred.completeExceptionally(e)
            }
        }

        // wait until the result is complete
        return deferred.await()
    }

    /**
     * Only the first complete or completeExceptionally call has effect. Later calls are ignored.
     */
    fun complete(result: T) {
        deferred.complete(result)
    }

    fun completeExceptionally(error: Throwable) {
        deferred.completeExceptionally(error)
    }
}
