package com.garmin.health

import android.bluetooth.BluetoothDevice

/**
 * Receives connect requests for a Bluetooth device, with a callback for the outcome.
 */
interface BluetoothDeviceCallbackListener {
    /**
     * Handles a connect request.
     * @param btDevice the bluetooth device to connect to
     * @param callback callback for the outcome of the request
     */
    fun onConnectRequest(btDevice: BluetoothDevice, callback: DeviceProbeListener)
}
