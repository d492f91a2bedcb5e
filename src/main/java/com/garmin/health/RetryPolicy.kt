package com.garmin.health

/** Policy for retrying individual requests (2 retries by default).*/
class RetryPolicy (
    retries: Int,
    timeoutMillis: Long
) {
    // Number of times to retry a request before giving up
    val retries = if (retries <= 0) DEFAULT_RETRIES else retries
    // Timeout in milliseconds
    val timeoutMillis = if (timeoutMillis <= 0L) DEFAULT_TIMEOUT_MILLIS else timeoutMillis

    /**
     * Zero or negative constructor arguments fall back to these values. For example,
     * RetryPolicy(0, -1) gives 2 retries and 5000 ms.
     */
    companion object {
        private const val DEFAULT_RETRIES = 2
        private const val DEFAULT_TIMEOUT_MILLIS = 5_000L
        private val DEFAULT = RetryPolicy(DEFAULT_RETRIES, DEFAULT_TIMEOUT_MILLIS)
        /**
         * Each call returns the same shared instance.
         */
        fun default(): RetryPolicy { return DEFAULT }
    }
}
