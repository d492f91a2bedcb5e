package com.garmin.health

/**
 * Represents information about a device.
 */
interface DeviceInfo2 {
    /** Product number of the device. */
    val productNumber: Int

    /** Unit ID of the device. */
    val unitId: Long

    /** Name of the device. */
    val deviceName: String

    /** MAC address of the device's Bluetooth Low Energy (BLE) interface. */
    val bleMacAddress: String?

    /** Connection ID for the device. */
    val connectionId: String

    /**
     * MAC address of the device's Bluetooth Classic (BTC) interface.
     */
    val btcMacAddress: String?

    /** Software version of the device. */
    val softwareVersion: Int

    /** Limitation of the device's Bluetooth connection, if any. */
    val bluetoothLimitation: Int

    /**
     * Returns a set of configuration flags for the device.
     *
     * @return A set of integer identifiers corresponding to the device's configuration flags.
     */
    val configurationFlags: Set<Int>?

    /**
     * Indicates whether the device is using both Bluetooth Classic (BTC) and Bluetooth Low Energy
     * (BLE).
     *
     * @return `true` if the device is connected over both BTC and BLE, `false` otherwise.
     */
    val isDualBluetoothConnection: Boolean
}
