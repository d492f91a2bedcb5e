/*
 * A discovered-device source that reports when it is complete and can be reset.
 */
package com.garmin.health

interface Resettable : DiscoveredDeviceSource {
    fun isComplete(): Boolean
    fun reset()
}
