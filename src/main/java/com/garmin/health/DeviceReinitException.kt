package com.garmin.health

/**
 * Thrown when a device must be re-initialized.
 */
class DeviceReinitException(response: Response?) :
    GarminException(response, "Device must be re-initialized")
