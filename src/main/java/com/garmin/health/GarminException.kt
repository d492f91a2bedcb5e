package com.garmin.health

/**
 * Base of the SCSI sense errors that report a device condition.
 */
abstract class GarminException(response: Response?, msg: String) : ScsiSenseException(response, msg)
