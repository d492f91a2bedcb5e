package com.garmin.health

import android.content.Context
import com.garmin.device.pairing.PairingState

interface DevicePairing : SyncController2<MessageListener11> {

    /**
     * Starts device pairing.
     */
    fun startDevicePairing(pairingState: PairingState,
                           context: Context,
                           deviceSetupListener: DeviceSetupListener?,
                           pairingDelegate: MessageListener11?)

    /**
     * Must be called when a passkey is required during pairing.
     */
    fun handlePairingPasskeyRequired(timeoutInSeconds: Int, antId: Long = -1)
}
