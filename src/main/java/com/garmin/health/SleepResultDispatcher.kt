package com.garmin.health

import android.os.Handler
import android.os.Looper
import com.garmin.health.sleep.LegacySleepResult
import com.garmin.health.sleep.SleepError
import com.garmin.health.sleep.SleepResult
import com.garmin.health.sleep.SleepResultListener

/**
 * Delivers sleep results and errors to a [SleepResultListener] on the main thread.
 *
 * @see postError
 * @see postSuccess
 */
class SleepResultDispatcher {
    // callbacks are posted to the main thread
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each post returns at once; the listener runs later on the main thread, not before this
     * method returns.
     */
    fun postLegacySuccess(listener: SleepResultListener, result: LegacySleepResult) {
        mainHandler.post {
            listener.onSuccess(result)
        }
    }
    fun postSuccess(listener: SleepResultListener, result: SleepResult) {
        mainHandler.post {
            listener.onSuccess(result)
        }
    }

    /**
     * The throwable is passed to onError unchanged, along with the code.
     */
    fun postError(listener: SleepResultListener, code: SleepError, t: Throwable) {
        mainHandler.post {
            listener.onError(code, t)
        }
    }
}
