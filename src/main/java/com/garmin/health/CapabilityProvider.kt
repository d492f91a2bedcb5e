package com.garmin.health

interface CapabilityProvider {

    /**
     * Looks up the capability of the given class for the device with this MAC address; null when
     * the device has none.
     */
    fun <T> getCapability(macAddress: String, capability: Class<T>): T?
}
