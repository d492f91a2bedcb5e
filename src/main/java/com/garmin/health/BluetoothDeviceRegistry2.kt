package com.garmin.health

import android.bluetooth.BluetoothDevice

/**
 * getBondedDevices can throw BondRegistry.QueryException, so callers must handle a failed bond
 * query.
 */
internal interface BluetoothDeviceRegistry2 {
    fun getBluetoothDevice(macAddress: String): BluetoothDevice?
    @Throws(BondRegistry.QueryException::class)
    fun getBondedDevices(): Collection<String>
    fun clearBonds()
    fun unpair(macAddress: String)
    fun registerBondingListener(bondingListener: BondStateListener)
}
