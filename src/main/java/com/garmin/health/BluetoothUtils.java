/*
 * Reaches the Bluetooth adapter through the system BluetoothManager, then answers from it whether
 * Bluetooth is on and whether a device is bonded. A missing service, adapter or device turns into
 * false rather than an exception.
 */
package com.garmin.health;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Access to the phone's Bluetooth adapter.
 */
public final class BluetoothUtils {
    private BluetoothUtils() {}

    /** The adapter from the Bluetooth system service, or null on a phone without Bluetooth. */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBonded(BluetoothDevice device) {
        // A device still in BOND_BONDING counts as not bonded.
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }
}
