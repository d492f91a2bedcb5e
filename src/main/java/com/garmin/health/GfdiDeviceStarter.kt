/*
 * Runs GfdiDevice.connect on an IO-dispatched coroutine, so start returns at once. The result then
 * goes to one of the two callbacks, which runs on the coroutine's thread rather than the caller's.
 */
package com.garmin.health

import java.io.InputStream
import java.io.OutputStream
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Starts a GFDI session over a pair of streams for callers that do not run coroutines, and
 * reports the started device or the failure.
 */
object GfdiDeviceStarter {
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineName("GfdiDeviceStarter"))

    fun start(
        input: InputStream,
        output: OutputStream,
        connectionId: String,
        hostConfig: DeviceRegistry4,
        onSuccess: Consumer<GfdiDevice>,
        onError: Consumer<Throwable>,
    ) {
        scope.launch {
            // Only the connect call is guarded. Any Throwable it throws goes to onError, but an
            // exception thrown by onSuccess is not passed to onError.
            val device = try {
                GfdiDevice.connect(input, output, connectionId, hostConfig)
            } catch (t: Throwable) {
                onError.accept(t)
                return@launch
            }
            onSuccess.accept(device)
        }
    }
}
