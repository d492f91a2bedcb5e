package com.garmin.health

interface CapabilityProvider {

    /**
     * Looks up the capability of the given class for the device with this MAC address.
     */
    fun <T> getCapability(macAddress: String, capability: Class<T>): T
}
