package com.garmin.health

/**
 * Class that holds information about a connection attempt that failed.
 */
data class ConnectionFailureEvent(val macAddress: String, val failureCode: BleFailureType) {
    /**
     * Returns true if the connection can be recovered;
     * in this case, this means if a connection can or cannot be attempted again.
     */
    fun isRecoverable(): Boolean {
        // The retry rules live in ConnectionManager; this only passes the failure code to it.
        return ConnectionManager.isRetryableFailure(failureCode)
    }

    /**
     * Returns true if the failure is considered "fatal", that is a timeout failure.
     */
    val isFatal: Boolean
        get() = ConnectionManager.isTimeoutFailure(failureCode)

    /**
     * This replaces the data class format; equals and hashCode still use both properties.
     */
    override fun toString(): String {
        return "ConnectionFailureEvent[macAddress:$macAddress, failureCode:$failureCode]"
    }
}
