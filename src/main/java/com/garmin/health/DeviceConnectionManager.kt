/*
 * Contract for tracking and controlling devices keyed by MAC address, combining sync transfer
 * callbacks and request handling with status updates, time sync, readiness checks, profile and
 * last-seen lookup, and disconnect.
 */
package com.garmin.health

import com.garmin.android.lib.connectdevicesync.SyncTransferCallback
import com.garmin.device.datatypes.DeviceProfile

interface DeviceConnectionManager : SyncTransferCallback, RequestHandler {
    fun updateStatus(macAddress: String, newValue: OperationStatus)

    @Throws(ServiceUnavailableException::class, DeviceBusyException::class)
    fun synchronizeTime(macAddress: String, callback: TimeSyncService.SyncCallback?)
    fun isReady(): Boolean
    fun isConnected(macAddress: String): Boolean
    fun getProfile(macAddress: String): DeviceProfile?
    fun getLastSeen(macAddress: String): Long

    /**
     * @param macAddress The MAC address of the device being disconnected
     */
    fun disconnect(macAddress: String)

    /**
     * Default failure path that only calls updateStatus with FINISHED_WITH_FAILURE, so an
     * implementation of updateStatus covers failures too.
     */
    fun failConnection(macAddress: String) {
        updateStatus(macAddress, OperationStatus.FINISHED_WITH_FAILURE)
    }
}
