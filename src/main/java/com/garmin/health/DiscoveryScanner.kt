/*
 * Runs a filtered BLE scan for a DiscoveryCriteria and reports each result that
 * parseScanResultFunc maps to a device to the DeviceCallback. startScan stores the criteria and
 * callback before starting, and the shared scanCallback reads them when results arrive. stopScan
 * stops the scan and clears the callback, so results arriving later are dropped. The platform
 * scanner is looked up lazily and cached once obtained.
 */
package com.garmin.health

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import com.garmin.device.discovery.DiscoveredDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * This is something that serves the caller as a provider of discovery information
 */
internal class DiscoveryScanner @JvmOverloads constructor(override val parseScanResultFunc:DiscoveryResultsMapper<ScanResult> =
                         DiscoveredDevice.factory::fromScanResult) : BleScanner {

    @Synchronized
    private fun obtainScanner(): CompatBluetoothLeScanner? {
        // Returns the cached scanner, else tries the default adapter. If Bluetooth is unavailable
        // or has no LE scanner, nothing is cached and null is returned, so a later call tries
        // again.
        return scanner ?: run {
            BluetoothAdapter.getDefaultAdapter()?.let { it.bluetoothLeScanner?.let { bls ->
                scanner = CompatBluetoothLeScanner(bls)
                scanner!!
            }}?: run {
                log.warn("Unable to getScanner")
                null
            }
        }
    }

    override fun stopScan() {
        log.debug("stopScan")
        obtainScanner()?.stopScan(scanCallback)
        callback = null
    }

    override fun startScan(criteria: DiscoveryCriteria, callback: DeviceCallback) {
        log.debug("startScan")
        this.criteria = criteria
        this.callback = callback
        val scanner = obtainScanner()
        if(scanner != null) {
            val filters = criteria.nativeFilters
            val scanSettings = ScanSettings.Builder()
                .setScanMode(criteria.scanMode)
                .build()
            scanner.startFilteredScan(filters, scanSettings, scanCallback)
        } else {
            // Without a scanner, the failure is reported straight to the callback and no scan
            // starts.
            callback.onFailure(DiscoveryErrorCode.DISCOVERY_PRE_REQS_NOT_MET_BT)
        }
    }

    private var scanner: CompatBluetoothLeScanner? = null
    private var callback: DeviceCallback? = null
    private var criteria: DiscoveryCriteria? = null

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            // Parsing and delivery run on the IO dispatcher. Callback and criteria are read only
            // when the coroutine runs, so a stopScan in between drops the result.
            if(result != null) GlobalScope.launch(Dispatchers.IO) {
                val cb = callback ?: return@launch
                val c = criteria ?: return@launch
                // A null from parseScanResultFunc means this result is not reported.
                val idf = parseScanResultFunc(result, c) ?: return@launch
                cb.onDevice(idf)
            }
        }
        override fun onScanFailed(errorCode: Int) {
            // The OS error code is mapped to a DiscoveryErrorCode, which is both logged alongside
            // the raw code and passed to the callback.
            val errorMappedCode = DiscoveryErrorCode.fromOsErrorCode(errorCode)
            log.error("onScanFailed: Error: $errorMappedCode - $errorCode")
            callback?.onFailure(errorMappedCode)
        }
    }

    companion object {
        private val log = LogUtil.getLogger("DISC#DiscoveryScanner")
    }
}
