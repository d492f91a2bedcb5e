/*
 * Declares the device lookups a registry offers alongside CapabilityProvider: connection state and
 * profile by MAC address, and profiles or addresses by unit id.
 */
package com.garmin.health

import com.garmin.device.datatypes.DeviceProfile

internal interface DeviceRegistry3: CapabilityProvider {
    fun isDeviceConnected(macAddress: String): Boolean
    fun getDeviceProfilesByUnitId(unitId: Long): Array<DeviceProfile>
    fun getDeviceProfile(macAddress: String): DeviceProfile
    fun getDeviceAddressesByUnitId(unitId: Long): Array<String>
    fun getConnectedDevices(): Collection<DeviceProfile>
}
