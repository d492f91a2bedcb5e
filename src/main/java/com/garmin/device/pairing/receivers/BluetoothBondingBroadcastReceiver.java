/*
 * Listens for ACTION_BOND_STATE_CHANGED broadcasts and turns each device's current bond state into
 * a connect or disconnect call on one BluetoothDeviceListener. Calls to register and unregister
 * are meant to pair up: the registered flag keeps the receiver from being added to the application
 * context twice, or removed when it was never added.
 */
package com.garmin.device.pairing.receivers;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garmin.health.BluetoothDeviceListener;

/**
 * Broadcast receiver that forwards bond state changes of Bluetooth devices to a listener.
 */
public class BluetoothBondingBroadcastReceiver extends BroadcastReceiver {

    public boolean registered;
    private BluetoothDeviceListener listener;

    public BluetoothBondingBroadcastReceiver(BluetoothDeviceListener bluetoothBondingListener) {
        this.listener = bluetoothBondingListener;
    }

    /**
     * Registers on the application context only on the first call and returns what
     * registerReceiver returns; a repeat call skips registration and returns null. The finally
     * block marks the receiver registered on every path, so a later unregister will try to remove
     * it.
     */
    public Intent register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            return !this.registered ? context.getApplicationContext().registerReceiver(this, intentFilter) :
                    null;
        } finally {
            this.registered = true;
        }
    }

    public void unregister(Context context) {
        if (this.registered) {
            context.getApplicationContext().unregisterReceiver(this);
            this.registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // A broadcast without a device extra is ignored, and so is every broadcast when no
        // listener was given.
        if (device == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // Reads the device's bond state at delivery. BOND_NONE and BOND_BONDING both go to
        // onDeviceDisconnected, and only BOND_BONDED reaches onDeviceConnected.
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
            case BluetoothDevice.BOND_BONDING:
                listener.onDeviceDisconnected(device);
                break;
            case BluetoothDevice.BOND_BONDED:
                listener.onDeviceConnected(device);
                break;
            default:
                // do nothing
        }
    }
}
