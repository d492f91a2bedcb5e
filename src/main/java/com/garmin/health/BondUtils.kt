/*
 * Reports whether an identity's Bluetooth device is bonded; a missing device or any exception
 * counts as not bonded.
 */
package com.garmin.health

import android.bluetooth.BluetoothDevice

fun DeviceIdentity.isBonded(): Boolean = try {
    bluetoothDevice?.bondState == BluetoothDevice.BOND_BONDED
} catch (e: Exception) {
    false
}
