package com.garmin.health

import android.bluetooth.BluetoothDevice

/**
 * Interface encapsulating properties which identify a device connection.
 */
interface DeviceIdentity {
    /**
     * The [BluetoothDevice] representing the device.
     */
    val bluetoothDevice: BluetoothDevice?

    /**
     * The MAC [String] address of the device.
     */
    val macAddress: String

    /**
     * The [String] serial number of the device.
     */
    val serialNumber: String?

    /**
     * The [String] part number of the device.
     */
    val productNumber: String?

    /**
     * The [String] model name of the device.
     */
    val modelName: String?

    /**
     * The [Long] value identifying the device.
     */
    val unitId: Long?

    /**
     * The [Int] firmware version of the device.
     */
    val firmwareVersion: Int?
        get() = null

    /**
     * The [Int] signal strength of the device when it was found, if known.
     */
    val rssi: Int?
}
