package com.garmin.health

/**
 * A request to the device during a sync or authentication failed or was answered with an error.
 */
class SyncException2 @JvmOverloads constructor(message: String, cause: Throwable? = null) :
    Exception(message, cause)
