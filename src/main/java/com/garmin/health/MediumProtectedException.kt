/*
 * Raised with the response when the medium is read/write protected.
 */
package com.garmin.health

class MediumProtectedException internal constructor(response: Response?) : GarminException(response, "Medium is read/write protected")
