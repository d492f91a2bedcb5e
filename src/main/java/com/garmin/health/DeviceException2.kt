package com.garmin.health

/**
 * General device exception with a message
 */
class DeviceException2(message: String, cause: Throwable? = null) : Exception(message, cause)
