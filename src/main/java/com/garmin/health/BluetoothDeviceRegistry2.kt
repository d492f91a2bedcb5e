package com.garmin.health

import android.bluetooth.BluetoothDevice

/**
 * getBondedDevices can throw AndroidBluetoothHelper.BluetoothUnavailableException, so callers must
 * handle a failed bond query.
 */
interface BluetoothDeviceRegistry2 {
    fun getBluetoothDevice(macAddress: String): BluetoothDevice?
    @Throws(AndroidBluetoothHelper.BluetoothUnavailableException::class)
    fun getBondedDevices(): Collection<String>
    fun clearBonds()
    fun unpair(macAddress: String?)
    fun registerBondingListener(bondingListener: BondStateListener)
}
