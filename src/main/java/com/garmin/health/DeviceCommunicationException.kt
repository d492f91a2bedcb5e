/*
 * Wraps a Response in a GarminException with a fixed message.
 */
package com.garmin.health

class DeviceCommunicationException(
        response: Response,
) : GarminException(response, "Can't communicate with device")
