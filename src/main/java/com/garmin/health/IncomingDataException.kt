package com.garmin.health

/**
 * A Smart message exchange failed: a chunk was missing, too long, unparsable, rejected or timed out.
 */
class IncomingDataException @JvmOverloads constructor(message: String, cause: Throwable? = null) :
    SmartTransportException(message, cause)
