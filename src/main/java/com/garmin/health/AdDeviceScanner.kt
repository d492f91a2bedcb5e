/*
 * Builds a BLE scan filter for the blood-pressure service UUID and turns matching scan results
 * into a DiscoveredDevice with a fixed model id. discoverDevice accepts a result only when the
 * criteria's native filters all target that service, as createScanCriteria's do, and the name
 * starts with the prefix; otherwise null.
 */
package com.garmin.health

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import com.garmin.device.discovery.DiscoveredDevice

internal object AdDeviceScanner {

    private val SERVICE_UUID = ParcelUuid(ServiceUuids.BLOOD_PRESSURE_SERVICE_UUID)

    private const val NAME_PREFIX = "A&D"

    const val MODEL_ID = "3221"


    /**
     * Creates and returns the discovery criteria for discovering an A&D device.
     */
    fun createScanCriteria(): DiscoveryCriteria {
        val filter = ScanFilter.Builder().setServiceUuid(SERVICE_UUID).build()

        return DiscoveryCriteria.createWithRules(
            emptyList(),
            nativeFilters = listOf(filter)
        )
    }




    fun discoverDevice(result: ScanResult?, criteria: DiscoveryCriteria) : DiscoveredDevice? {

        val filters = criteria.nativeFilters

        // The emptiness check matters because all() is true on an empty list.
        if (filters.isNotEmpty() && filters.all { it.serviceUuid == SERVICE_UUID }) {
            // A null result, device or name makes this false, giving null.
            if (result?.device?.name?.startsWith(NAME_PREFIX) == true) {
                return DiscoveredDevice(
                    result.device.name,
                    result.device.address,
                    MODEL_ID,
                    result.device,
                    rssi = result.rssi
                )
            }
        }

        return null
    }
}
