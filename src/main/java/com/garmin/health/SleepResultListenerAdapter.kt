/*
 * Adapts the listener-style sleep callbacks to one lambda taking a Success or Failure; every
 * callback calls the lambda once.
 */
package com.garmin.health

import com.garmin.health.sleep.LegacySleepResult
import com.garmin.health.sleep.SleepError
import com.garmin.health.sleep.SleepResult
import com.garmin.health.sleep.SleepResultListener

class SleepResultListenerAdapter(
        private val handleResult: (GarminHealthResult<SleepResult?, out SleepError>) -> Unit
) : SleepResultListener {

    override fun onError(code: SleepResultListener.SleepErrorCode, t: Throwable) {
        // BAD_REQUEST is reported as SERVER_ERROR, and codes other than the two listed become
        // UNDEFINED; the throwable is dropped.
        val sleepError = when (code) {
            SleepResultListener.SleepErrorCode.BAD_REQUEST -> SleepError.SERVER_ERROR
            SleepResultListener.SleepErrorCode.INSUFFICIENT_DATA -> SleepError.INSUFFICIENT_DATA
            else -> SleepError.UNDEFINED
        }

        handleResult(Failure(sleepError))
    }

    override fun onSuccess(data: LegacySleepResult?) {
        // A null legacy result passes through as Success(null) rather than being wrapped.
        if (data == null) { handleResult(Success(null)) }
        else {data.let {
            val result = SleepResult(it)
            handleResult(Success(result))
        }}
    }

    override fun onSuccess(result: SleepResult?) {
        handleResult(Success(result))
    }

    override fun onError(error: SleepError, t: Throwable) {
        handleResult(Failure(error))
    }
}
