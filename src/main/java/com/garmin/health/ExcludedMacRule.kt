/*
 * Rule that answers REJECT for a listed MAC address and NOT_MATCH otherwise.
 */
package com.garmin.health

/** Rejects, from the start of discovery, every device whose MAC address is excluded. */
data class ExcludedMacRule(val excludedMacAddresses: Collection<String>) : DeviceOperation {
    override val name: String get() = "ExcludedMac"
    override val timeout: Long get() = 0L
    /**
     * contains uses String equality, so the match is exact and case-sensitive.
     */
    override val builder: (DeviceIdentity) -> CriteriaMatch = { device ->
        if (excludedMacAddresses.contains(device.macAddress)) CriteriaMatch.REJECT else CriteriaMatch.NOT_MATCH
    }
}
