/*
 * Extends ConnectionHandler with three operations: sending bytes with optional result and progress
 * callbacks, a suspending receive of a transfer of expected size, and a bridge from coroutine
 * results to a BiConsumer.
 */
package com.garmin.health

import java.util.function.BiConsumer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface Transport : ConnectionHandler {
    fun send(data: ByteArray, result: ((Result<Unit>) -> Unit)?, progress: ((Int, Int) -> Unit)? = null): Int
    @Throws(TransportException::class)
    suspend fun receive(transferId: Int, expectedSize: Int, progress: ((Int, Int) -> Unit)? = null): ByteArray
    fun <R> openContinuation(onFinished: BiConsumer<R?, Throwable?>, dispatcher: CoroutineDispatcher = Dispatchers.Default): Continuation<R>
}
