package com.garmin.health

import android.content.Context
import com.garmin.device.pairing.PairingState

interface DevicePairing : DelegateHolder<PairingDelegate> {

    /**
     * Starts device pairing.
     */
    fun startDevicePairing(pairingState: PairingState,
                           context: Context,
                           deviceSetupListener: DeviceSetupListener?,
                           pairingDelegate: PairingDelegate?)

    /**
     * Must be called when a passkey is required during pairing.
     */
    fun handlePairingPasskeyRequired(timeoutInSeconds: Int, antId: Long = -1)
}
