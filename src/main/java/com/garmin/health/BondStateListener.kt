package com.garmin.health

import android.bluetooth.BluetoothDevice

/**
 * Handler for bluetooth bond state transitions.
 */
interface BondStateListener {
    /**
     * Called when the bond state changes.
     *
     * @param previousBondState The previous value of the bond state.
     */
    fun onBondStateChanged(device: BluetoothDevice, bondState: Int, previousBondState: Int)
}
