package com.garmin.health

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.IdentityHashMap

class CompatBluetoothLeScanner(
    private val scanner: BluetoothLeScanner
) {
    private val lock = Object()
    /**
     * Keyed by identity, so each callback object finds its own wrapper whatever its equals does.
     * Access is guarded by lock.
     */
    private val callbackWrappers = IdentityHashMap<ScanCallback, FilteringCallback>()
    private val logger: Logger =
        LoggerFactory.getLogger(BleUtils.buildLogTag("CompatBluetoothLeScanner", this, null))

    /**
     * Flushes pending batch results of the filtering callback that is wrapping your callback
     */
    fun flushPendingScanResults(callback: ScanCallback) {
        val wrapper = synchronized(lock) {
            callbackWrappers[callback]
        }
        // A callback never started through this class has no wrapper, and the call does nothing.
        if (wrapper != null) {
            scanner.flushPendingScanResults(wrapper)
        }
    }

    /**
     * Starts a scan without filters and with default settings, forwarding results to your callback.
     */
    fun startScan(callback: ScanCallback) {
        val filters = emptyList<ScanFilter>()
        val settings = ScanSettings.Builder().build()
        startFilteredScan(filters, settings, callback)
    }

    /**
     * Stops the scan of the filtering callback that is wrapping your callback
     */
    fun stopScan(callback: ScanCallback) {
        val wrapper = synchronized(lock) {
            callbackWrappers[callback]
        }
        if (wrapper != null) {
            // Exceptions from the platform stop call, including NPEs, are logged and not rethrown
            // to the caller.
            try {
                scanner.stopScan(wrapper)
            } catch (npe: NullPointerException) {
                logger.warn("Suppressing NPE from Android stack", npe)
            } catch (e: Exception) {
                logger.warn("Suppressing exception from Android stack", e)
            }
        }
    }

    /**
     * Starts a scan whose results are filtered by the given filters before reaching your callback
     */
    fun startFilteredScan(
        filters: List<ScanFilter>, settings: ScanSettings, callback: ScanCallback
    ) {
        stopScan(callback)
        val wrapper = FilteringCallback(callback, filters)
        // Registered before the scan starts, so stop or flush can find the wrapper right away.
        // Starting again with the same callback stops and replaces its earlier wrapper.
        synchronized(lock) {
            callbackWrappers[callback] = wrapper
        }
        try {
            // Filtering happens in the wrapper, so the platform scan gets no filters
            scanner.startScan(emptyList(), settings, wrapper)
        } catch (npe: NullPointerException) {
            logger.warn("Suppressing NPE from Android stack", npe)
            // A failed start reaches the caller as an internal-error scan failure instead of an
            // exception.
            callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
        } catch (e: Exception) {
            logger.warn("Suppressing exception from Android stack", e)
            callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
        }
    }

    private class FilteringCallback(
        val callback: ScanCallback, private val filters: List<ScanFilter>
    ) : ScanCallback() {
        override fun onBatchScanResults(results: List<ScanResult>?) {
            if (results == null) {
                return
            }
            val matches = ArrayList<ScanResult>()
            for (result in results) {
                if (matchesFilters(result)) {
                    matches.add(result)
                }
            }
            // A batch with no matching results is not forwarded at all.
            if (matches.isNotEmpty()) {
                callback.onBatchScanResults(matches)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            callback.onScanFailed(errorCode)
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            if (matchesFilters(result)) {
                callback.onScanResult(callbackType, result)
            }
        }

        private fun matchesFilters(result: ScanResult?): Boolean {
            // Results without a device or scan record are dropped even when no filters are set.
            if (result == null) {
                return false
            }
            if (result.device == null) {
                return false
            }
            if (result.scanRecord == null) {
                return false
            }
            // With no filters every remaining result passes. Otherwise one matching filter is
            // enough.
            if (filters.isEmpty()) {
                return true
            }
            for (filter in filters) {
                if (filter.matches(result)) {
                    return true
                }
            }
            return false
        }

    }
}
