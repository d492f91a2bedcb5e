package com.garmin.health

/**
 * Both lookups may return null rather than an empty list, so callers must handle both.
 */
interface DeviceQuery {
    /**
     * Retrieve list of device records that use the given mac address
     * @param macAddress of physical device
     */
    fun getDeviceRecords(macAddress: String, unitId: Long): MutableList<ConnectionHandler>?

    /**
     * Gets a list of Device Connection Listeners for the given device.
     */
    fun getDeviceRecordsByProduct(
        macAddress: String,
        unitId: Long,
        productNumber: Int
    ): MutableList<DeviceConnectionListener>?
}
