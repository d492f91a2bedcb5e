package com.garmin.health

/**
 * Base of the SCSI sense errors that report a failure of the command itself.
 */
abstract class ResponseException(response: Response?, msg: String) : ScsiSenseException(response, msg)
