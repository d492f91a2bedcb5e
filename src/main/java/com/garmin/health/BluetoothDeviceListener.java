/*
 * Callback contract receiving a BluetoothDevice when it connects or disconnects.
 */
package com.garmin.health;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDeviceListener {

    void onDeviceConnected(BluetoothDevice bluetoothDevice);

    void onDeviceDisconnected(BluetoothDevice bluetoothDevice);

}
