/*
 * Wraps a device profile as a connection event whose MAC address comes straight from that profile.
 */
package com.garmin.health

import com.garmin.device.datatypes.DeviceProfile

data class ConnectionEvent(
    val profile: DeviceProfile,
) {
    val macAddress: String
        get() = profile.macAddress

    override fun toString(): String = "ConnectionEvent[$profile]"
}
