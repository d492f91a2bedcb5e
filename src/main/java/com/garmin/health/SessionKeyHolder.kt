package com.garmin.health

/**
 * A DeviceConnectionListener that is given the session key.
 */
internal interface SessionKeyHolder : DeviceConnectionListener {
    /**
     * Called with the session key for the connection this listener follows.
     */
    fun setSessionKey(sessionKey: ByteArray)
}
