package com.garmin.health

import com.garmin.device.discovery.DiscoveredDevice
import java.util.Comparator

/**
 * The defaults differ between the two methods. getNextDiscoveredDevice applies the internal filter
 * by default, while getDiscoveredDevices skips it and sorts with the factory's default comparator.
 * The returned list may itself be null.
 */
interface DiscoveredDeviceSource {
    /**
     * Returns the next discovered device.
     *
     * @param matchRules Determines whether to apply internal filter prior to returning result
     * @param condition allow caller to pass custom filter
     *
     * @return A DeviceIdentity object, or null
     */
    fun getNextDiscoveredDevice(matchRules:Boolean=true, condition: ((device:DeviceIdentity)->Boolean)?=null): DeviceIdentity?

    /**
     * Get all devices that have been previously discovered
     *
     * @param matchRules Determines whether to apply internal filter prior to returning result
     * @param comparator A method of ordering the results.
     * @return The discovered devices
     */
    fun getDiscoveredDevices(matchRules:Boolean=false, comparator: Comparator<DeviceIdentity> = DiscoveredDevice.factory.defaultComparator()): List<DeviceIdentity>?
}
