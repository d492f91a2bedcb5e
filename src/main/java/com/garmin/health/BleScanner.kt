/*
 * Internal contract for starting and stopping a BLE scan and for mapping each ScanResult.
 */
package com.garmin.health

import android.bluetooth.le.ScanResult

internal interface BleScanner {
    val parseScanResultFunc: DiscoveryResultsMapper<ScanResult>
    fun startScan(criteria: DiscoveryCriteria, callback: DeviceCallback)
    fun stopScan()
}
