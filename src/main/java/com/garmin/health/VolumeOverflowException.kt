package com.garmin.health

/**
 * Exception for a response that reports a volume overflow
 **/
class VolumeOverflowException(response: Response) :
    GarminException(response, "Volume overflow") {
}
