package com.garmin.health

import com.garmin.device.sharing.management.dtos.SharedDeviceInfo

interface SharedDeviceRegistry {
    fun getDevices(): Collection<SharedDeviceInfo>
    /**
     * Despite its name, the removal of a local device: SharedDeviceManager.syncDevices calls it for
     * a device gone from the account, SharedDeviceBroadcastReceiver for one another app removed
     * (DeviceSharingAdapter unbonds and clears it). Implementations that keep no local devices may
     * leave this as is.
     */
    fun addDevice(device: SharedDeviceInfo) {
        // No-op by default
    }
    /**
     * Called for a local device whose connection type or product number the config does not
     * support; DeviceSharingAdapter ignores it.
     */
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
