/*
 * Raised with the response when the device must be power cycled.
 */
package com.garmin.health

class DevicePowerCycleException internal constructor(response: Response?) : GarminException(
    response, "Device must be power cycled"
)
