/*
 * Forwards system Bluetooth bond-state change broadcasts to a BondStateListener. register attaches
 * this receiver to the application context for ACTION_BOND_STATE_CHANGED, and the registered flag
 * keeps repeated calls from registering it twice. unregister detaches it once and clears the flag.
 * onReceive turns each broadcast into a device, a current state and a previous state, logs them
 * and passes them to the listener.
 */
package com.garmin.device.sharing.management.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.garmin.health.BondStateListener
import com.garmin.health.LogUtil

internal open class BluetoothBondingBroadcastReceiver(
    private val listener: BondStateListener,
): BroadcastReceiver() {

    companion object {
        private const val LOG_TAG = "DM#BTBondReceiver"
    }

    private var registered = false

    private val logger = LogUtil.getLogger(LOG_TAG)

    /**
     * Used only for trace logs; any state value not in this map, including the -1 default for a
     * missing previous state, prints as null.
     */
    private val stateNames: Map<Int, String> = mapOf(
        BluetoothDevice.BOND_NONE to "NONE",
        BluetoothDevice.BOND_BONDED to "BONDED",
        BluetoothDevice.BOND_BONDING to "BOND_BONDING",
    )

    fun register(context: Context) {
        try {
            val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            if (!registered) {
                // unregister also goes through applicationContext, so both calls act on the same
                // context whatever context the caller passes.
                context.applicationContext.registerReceiver(this, filter)
            }
        } finally {
            registered = true // marked registered even when registration throws
        }
    }

    fun unregister(context: Context) {
        if (registered) {
            context.applicationContext.unregisterReceiver(this)
            registered = false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast with no device extra is dropped and the listener is not called.
        val btDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
        // If the new-state extra is missing, the device's current bondState is used instead, while
        // a missing previous state becomes -1.
        val state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, btDevice.bondState)
        val prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1)
        logger.trace( "onReceive device:${btDevice.address} state: ${stateNames[state]}, previousState: ${stateNames[prevState]}")
        listener.onBondStateChanged(
            device = btDevice,
            bondState = state,
            previousBondState = prevState,
        )
    }
}
