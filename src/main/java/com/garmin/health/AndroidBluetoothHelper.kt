/*
 * Keeps a set of rejected device addresses, lists bonded device addresses from the default
 * adapter, hands out remote devices for system bonding and owns one bond-state broadcast receiver.
 * unpair fills the rejected set that getBluetoothDevice checks first. registerBondingListener and
 * clearBonds share one lock around the receiver.
 */
package com.garmin.health

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.garmin.device.sharing.management.bluetooth.BluetoothBondingBroadcastReceiver
import java.util.concurrent.CopyOnWriteArraySet

class AndroidBluetoothHelper(private val context: Context) : BluetoothDeviceRegistry2 {
    /**
     * Monitor for every change to bondingReceiver.
     */
    private val lock = ByteArray(0)
    private val rejectedAddresses = CopyOnWriteArraySet<String>()

    private var bondingReceiver: BluetoothBondingBroadcastReceiver? = null

    /**
     * Nothing is unbonded here. A non-null address is only recorded, so later getBluetoothDevice
     * calls return null for it; a null address is ignored.
     */
    override fun unpair(macAddress: String?) {
        synchronized(rejectedAddresses) {
            if (macAddress != null) {
                rejectedAddresses.add(macAddress)
            }
        }
    }

    @Throws(BluetoothUnavailableException::class)
    override fun getBondedDevices(): Collection<String> {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A missing adapter and a disabled one both throw.
        if (adapter?.isEnabled != true) {
            throw BluetoothUnavailableException()
        }

        // Collecting into a set collapses repeated addresses.
        return adapter.bondedDevices
            .mapTo(HashSet<String>(), BluetoothDevice::getAddress)
    }

    override fun registerBondingListener(bondingListener: BondStateListener) {
        synchronized(lock) {
            // The previous receiver is unregistered first, so at most one listener stays
            // registered.
            bondingReceiver?.unregister(context)
            bondingReceiver =
                BluetoothBondingBroadcastReceiver(bondingListener).apply {
                    register(context)
                }
        }
    }

    /**
     * Returns null for a rejected address or when there is no default adapter. It also returns
     * null when the remote device has any bond state other than BOND_NONE, so only unbonded
     * devices come back.
     */
    override fun getBluetoothDevice(macAddress: String): BluetoothDevice? {
        synchronized(rejectedAddresses) {
            if (rejectedAddresses.contains(macAddress)) {
                log.debug("Device has already been rejected. Do not try to create system bond")
                return null
            }
        }

        val bondedDevice: BluetoothDevice? = BluetoothAdapter.getDefaultAdapter()?.let {
            it.getRemoteDevice(macAddress).takeIf { device ->
                device.bondState == BluetoothDevice.BOND_NONE
            }
        }

        return bondedDevice
    }

    override fun clearBonds() {
        synchronized(lock) {
            // Unregisters the current receiver, if any; the field keeps its reference.
            bondingReceiver?.unregister(context)
        }
    }

    class BluetoothUnavailableException : Exception("BT is unavailable")

    companion object {
        private val log = LogUtil.getLogger("DM#BluetoothHelper")
    }
}
