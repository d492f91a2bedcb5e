/*
 * Sense exception for storage-medium errors, with a default message when none is given.
 */
package com.garmin.health

class StorageMediumException(
    response: Response?, msg: String = "Error in the storage medium"
) : ScsiSenseException(response, msg)
