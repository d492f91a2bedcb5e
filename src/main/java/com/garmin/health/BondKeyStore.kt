/*
 * Implements BondKeyStore2 by forwarding bond key, EDIV, random number and passkey reads and
 * writes for a connection id to the BluetoothDeviceRegistry singleton. Only needsGdiAuthentication
 * does its own work, and it uses the stored application context to look up the remote device.
 */
package com.garmin.health

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build

class BondKeyStore(context: Context, private val macAddress: String) : BondKeyStore2 {
    /**
     * Holding the application context rather than the passed one keeps this object from retaining
     * an activity or another short-lived context.
     */
    private val appContext: Context = context.applicationContext

    override fun getLongTermKey(connectionId: String): ByteArray? {
        return BluetoothDeviceRegistry.getInstance().getLongTermKey(connectionId)
    }

    override fun getEdiv(connectionId: String): ByteArray? {
        return BluetoothDeviceRegistry.getInstance().getEdiv(connectionId)
    }

    override fun getRandomNumber(connectionId: String): ByteArray? {
        return BluetoothDeviceRegistry.getInstance().getRandomNumber(connectionId)
    }

    override fun needsGdiAuthentication(connectionId: String): Boolean {
        // The connectionId is used as the Bluetooth address. The variable named bondState holds
        // the BluetoothDevice itself.
        val bondState: BluetoothDevice = BluetoothUtils.getBluetoothAdapter(appContext).getRemoteDevice(connectionId)
        val manufacturer = Build.MANUFACTURER?.uppercase()
        // This is true when the manufacturer uppercases to VIVO, whatever the bond state.
        // Otherwise it is true whenever the device is not bonded, for example BOND_NONE or
        // BOND_BONDING. A null manufacturer falls through to the bond check.
        return "VIVO" == manufacturer || bondState.bondState != BluetoothDevice.BOND_BONDED
    }

    override fun setBondKeys(connectionId: String, ltk: ByteArray, ediv: ByteArray, randomNumber: ByteArray) {
        return BluetoothDeviceRegistry.getInstance().setBondKeys(connectionId, ltk, ediv, randomNumber)
    }

    override fun setPasskey(connectionId: String, passkey: ByteArray) {
        BluetoothDeviceRegistry.getInstance().setPasskey(connectionId, passkey)
    }

    override fun requestPasskey(connectionId: String, pairingPasskeyTimeout: Int, passkeyHandler: PasskeyHandler) {
        BluetoothDeviceRegistry.getInstance().requestPasskey(connectionId, passkeyHandler, pairingPasskeyTimeout)
    }

    override fun requestPasskey(connectionId: String, passkeyHandler: PasskeyHandler) {
        // Without a timeout argument, null is passed to the registry in place of a timeout.
        BluetoothDeviceRegistry.getInstance().requestPasskey(connectionId, passkeyHandler, null)
    }
}
