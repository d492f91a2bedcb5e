package com.garmin.health

import com.garmin.android.deviceinterface.BluetoothDeviceCandidate

/**
 * Pairing, bonding and connection operations, keyed by a device candidate or a MAC address. The
 * callback on pairWithBtc and pairWithBle is optional.
 */
internal interface BluetoothPairer : CoreService {
    fun cancelPairing()
    fun startPersistentConnection(candidate: BluetoothDeviceCandidate)
    fun pairWithBtc(candidate: BluetoothDeviceCandidate, callback: DetailsListener? = null)
    fun pairWithBle(candidate: BluetoothDeviceCandidate, forceSystemBonding: Boolean, callback: DetailsListener? = null)
    fun startPersistentBtcConnection(candidate: BluetoothDeviceCandidate)
    fun removeBond(macAddress: String)
    fun isBonded(macAddress: String): Boolean
    fun connectByAddress(macAddress: String, callback: ConnectCallback)
    fun forgetConnection(macAddress: String)
}
