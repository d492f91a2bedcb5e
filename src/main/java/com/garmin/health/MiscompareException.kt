package com.garmin.health

/**
 * Indicates a miscompare reported in a response.
 */
class MiscompareException(response: Response) : GarminException(response, "Miscompare")
