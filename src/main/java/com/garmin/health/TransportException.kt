package com.garmin.health

/**
 * A GFDI message or data transfer could not be completed.
 */
class TransportException @JvmOverloads constructor(message: String, cause: Throwable? = null) :
    Exception(message, cause)
