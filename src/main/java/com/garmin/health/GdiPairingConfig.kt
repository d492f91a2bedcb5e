/*
 * Process-wide singleton whose one operation forwards a passkey for a MAC address to the device
 * registry and turns the registry's boolean answer into a status code.
 */
package com.garmin.health

import android.content.Context

/**
 * Pairing settings of the device link: hands a passkey the user confirmed to the link's bonding
 * step that waits for it.
 */
class GdiPairingConfig private constructor() {

    /**
     * @return 0 when the bonding step took the passkey, else [DevicePairingManager.FAILURE_CODE]
     * (no bonding step waits for one any more, as after the device disconnected)
     */
    fun confirmPasskey(context: Context, macAddress: String, passkey: String?): Int {
        // setPin returning true becomes 0, and false becomes FAILURE_CODE.
        return if (BluetoothDeviceRegistry.getInstance().setPin(macAddress, passkey)) 0
        else DevicePairingManager.FAILURE_CODE
    }

    companion object {
        /** Chosen here (the code never gives it): the link pairs one device at a time. */
        const val DEVICE_COUNT = 1

        /**
         * Created eagerly with the companion, so getInstance always returns this one object.
         */
        private val instance = GdiPairingConfig()

        @JvmStatic
        fun getInstance(): GdiPairingConfig = instance
    }
}
