package com.garmin.health

/**
 * Thrown to indicate that an operation could not be performed because
 * the system was in a state that did not allow for it.
 */
open class NotReadyException(
        response: Response?,
        msg: String = "Not ready"
) : GarminException(response, msg)
