package com.garmin.health

/**
 * A Smart (protobuf) message could not be sent to, or received from, the device.
 */
open class SmartTransportException @JvmOverloads constructor(message: String, cause: Throwable? = null) :
    Exception(message, cause)
