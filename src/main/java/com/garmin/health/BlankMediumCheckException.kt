/*
 * Signals a failed blank medium check and carries the response that produced it.
 */
package com.garmin.health

class BlankMediumCheckException(response: Response) :
    GarminException(response, "Blank medium check failed")
