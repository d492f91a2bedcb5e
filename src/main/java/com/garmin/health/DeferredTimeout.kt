/*
 * Wraps a CompletableDeferred with an idle timeout. awaitWithTimeout fails it with
 * TimeoutException once more than timeout milliseconds have passed since construction or the last
 * resetClock. complete and completeExceptionally settle it from elsewhere.
 */
package com.garmin.health

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Watches a CompletableDeferred in order to complete it exceptionally if it times out by an idle timer.
 */
internal class DeferredTimeout<T> constructor(
    private val timeout: Long,
    private val clock: NanosecondClock
) {
    /**
     * Holds clock nanoseconds despite the name; awaitWithTimeout converts differences to
     * milliseconds before comparing them with timeout.
     */
    private val lastUpdateMillis: AtomicLong = AtomicLong(clock.currentNanos())
    private val deferred: CompletableDeferred<T> = CompletableDeferred()

    val isActive get() = deferred.isActive

    fun resetClock() = lastUpdateMillis.set(clock.currentNanos())

    @Throws(TimeoutException::class)
    suspend fun awaitWithTimeout(): T {
        // Each pass recomputes the remaining idle time, so a reset during a wait extends the
        // deadline. For example, with timeout 1000 and a reset at 600 ms, the wait ends at 1000
        // ms, the next pass sees 400 consumed, and it waits 600 more.
        valueOrNull@while (deferred.isActive) {
            val currentTimeMillis = clock.currentNanos()
            val consumedTime = TimeUnit.NANOSECONDS.toMillis(currentTimeMillis - lastUpdateMillis.get())

            val remainingTime = if (consumedTime > timeout) {
                deferred.completeExceptionally(TimeoutException())
                break@valueOrNull
            } else {
                timeout - consumedTime
            }

            try {
                val result = withTimeoutOrNull(remainingTime) { deferred.await() }
                if (result != null) {
                    break@valueOrNull
                }
            } catch (dueTo: CancellationException) {
                // If the waiting coroutine is cancelled, the deferred is failed with that
                // cancellation, which ends the loop.
                deferred.completeExceptionally(dueTo)
            }
        }

        // Returns the value or rethrows whatever the deferred was completed with, including the
        // TimeoutException.
        return deferred.await()
    }

    fun complete(result: T) {
        deferred.complete(result)
    }

    fun completeExceptionally(error: Throwable) {
        deferred.completeExceptionally(error)
    }
}
