package com.garmin.health

import com.garmin.device.pairing.devices.DeviceInfoDTO

/**
 * Gives both the DeviceInfo and its DeviceInfoDTO for the failed pairing.
 */
interface PairingCallback3 {
    /**
     * Called when pairing with [device] fails with [pairingException].
     */
    fun onPairingFailed(device: DeviceInfo, deviceInfoDTO: DeviceInfoDTO, pairingException: OperationException)
}
