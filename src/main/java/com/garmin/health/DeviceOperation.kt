package com.garmin.health

/** An operation run against devices. */
interface DeviceOperation {
    /** A pretty name for the operation. */
    val name: String?

    /** The timeout of the operation. */
    val timeout: Long

    /**
     * Return a function that determines if this operation applies to given [DeviceIdentity].
     */
    val builder: (DeviceIdentity) -> CriteriaMatch
}
