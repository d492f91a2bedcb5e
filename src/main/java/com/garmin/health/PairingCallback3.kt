package com.garmin.health

import com.garmin.device.pairing.devices.DeviceInfoDTO

/**
 * Gives both the DeviceInfo and its DeviceInfoDTO when a pairing ends.
 */
interface PairingCallback3 {
    /**
     * Called when pairing with [device] ends; [pairingException] is null on success.
     */
    fun onPairingComplete(device: DeviceInfo?, deviceInfoDTO: DeviceInfoDTO?, pairingException: OperationException?)
}
