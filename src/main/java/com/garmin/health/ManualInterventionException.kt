/*
 * A ScsiSenseException with a default manual-intervention message.
 */
package com.garmin.health

internal class ManualInterventionException constructor(
    response: Response?,
    msg: String = "Manual intervention required")
: ScsiSenseException(response, msg)
