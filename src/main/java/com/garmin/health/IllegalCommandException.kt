package com.garmin.health

/**
 * Thrown when a response reports an illegal command.
 */
class IllegalCommandException(response: Response) : GarminException(response, "Illegal command")
