/*
 * A GarminException with the fixed message "Command aborted" and an optional Response.
 */
package com.garmin.health

class CommandAbortedException : GarminException {
    constructor(response: Response?) : super(response, "Command aborted")
}
