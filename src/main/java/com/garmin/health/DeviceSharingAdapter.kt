/*
 * Turns shared-device registry events into bond, unbond and pairing steps that subclasses carry
 * out through four abstract hooks. Each override compares the updated and previous
 * SharedDeviceInfo by MAC address. If the previous MAC has vanished or changed, unbondDevice runs
 * first. Bonding follows where it applies, and then applyPairing is told whether the previous
 * device had a MAC. Retry callbacks, when given, run last, and their Boolean result is ignored.
 */
package com.garmin.health

import com.garmin.device.sharing.management.dtos.SharedDeviceInfo

abstract class DeviceSharingAdapter : SharedDeviceRegistry {

    // Unbonds the device if it has a MAC address, then clears it.
    override fun addDevice(device: SharedDeviceInfo) {
        if (device.hasMacAddress()) {
            unbondDevice(device)
        }

        onDeviceCleared(device)
    }

    /**
     * Defers entirely to the SharedDeviceRegistry default implementation.
     */
    override fun removeDevice(info: SharedDeviceInfo) {
        super.removeDevice(info)
    }

    override fun downgradePairedToRegisteredDevice(
        updatedDevice: SharedDeviceInfo,
        previousDevice: SharedDeviceInfo,
        retryBondFunc: (() -> Boolean)?,
    ) {
        if (previousDevice.hasMacAddress() && !updatedDevice.hasMacAddress()) {
            // The MAC address is gone, so unbond the previous device
            unbondDevice(previousDevice)
        }

        applyPairing(updatedDevice, previousDevice.hasMacAddress())

        retryBondFunc?.invoke()
    }

    override fun updateDevice(updatedDevice: SharedDeviceInfo, previousDevice: SharedDeviceInfo) {
        if (previousDevice.hasMacAddress() && updatedDevice.macAddress != previousDevice.macAddress) {
            // The MAC address changed, so unbond the previous device
            unbondDevice(previousDevice)
        }

        // Bonds even when updatedDevice has no MAC address, unlike downgradePairedDevice, which
        // checks first.
        bondDevice(updatedDevice)

        applyPairing(updatedDevice, previousDevice.hasMacAddress())
    }

    override fun downgradePairedDevice(updatedDevice: SharedDeviceInfo, previousDevice: SharedDeviceInfo?) {
        if (updatedDevice.hasMacAddress()) {
            bondDevice(updatedDevice)
        }

        // A null previousDevice counts as never paired, so applyPairing receives false.
        applyPairing(updatedDevice, previousDevice?.hasMacAddress() ?: false)
    }

    override fun updateRegisteredDevice(
        updatedDevice: SharedDeviceInfo,
        previousDevice: SharedDeviceInfo?,
        retryBondFunc: (() -> Boolean)?,
    ) {
        applyPairing(updatedDevice, previousDevice?.hasMacAddress() ?: false)

        retryBondFunc?.invoke()
    }

    abstract fun unbondDevice(device: SharedDeviceInfo)
    abstract fun bondDevice(device: SharedDeviceInfo)

    abstract fun applyPairing(updatedDevice: SharedDeviceInfo, previouslyPaired: Boolean)

    abstract fun onDeviceCleared(device: SharedDeviceInfo)
}
