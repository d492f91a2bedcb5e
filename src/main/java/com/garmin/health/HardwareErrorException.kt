/*
 * A ResponseException for the given response with the fixed message "Hardware error".
 */
package com.garmin.health

class HardwareErrorException(response: Response) : ResponseException(response, "Hardware error")
