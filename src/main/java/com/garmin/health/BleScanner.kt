package com.garmin.health

import android.bluetooth.le.ScanResult

interface BleScanner {
    /**
     * Builds a DeviceIdentity from each scan result and the criteria of that scan.
     */
    val resultMapper: (ScanResult, DiscoveryCriteria) -> DeviceIdentity
    fun startScan(criteria: DiscoveryCriteria, callback: DeviceCallback)
    fun stopScan()
}
