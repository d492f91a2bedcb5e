package com.garmin.health

import com.garmin.device.sharing.management.dtos.SharedDeviceInfo

interface SharedDeviceRegistry {
    fun getDevices(): Collection<SharedDeviceInfo>
    /**
     * Implementations that do not track additions may leave this as is.
     */
    fun addDevice(device: SharedDeviceInfo) {
        // No-op by default
    }
    fun removeDevice(device: SharedDeviceInfo) {
        // No-op by default
    }
    fun updateDevice(updatedDevice: SharedDeviceInfo, previousDevice: SharedDeviceInfo)
    fun downgradePairedDevice(updatedDevice: SharedDeviceInfo, previousDevice: SharedDeviceInfo?)
    /**
     * retryBondFunc is optional and defaults to null when no bond retry is supplied.
     */
    fun updateRegisteredDevice(
        updatedDevice: SharedDeviceInfo,
        previousDevice: SharedDeviceInfo?,
        retryBondFunc: (() -> Boolean)? = null
    )
    fun downgradePairedToRegisteredDevice(updatedDevice: SharedDeviceInfo,
                                          previousDevice: SharedDeviceInfo,
                                          retryBondFunc: (() -> Boolean)? = null)
}
