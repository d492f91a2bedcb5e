/*
 * Listener for device setup progress; of its own methods, only onEventFailed has no default body.
 */
package com.garmin.health

interface DeviceSetupListener : BluetoothDeviceListener {
    fun onDeviceSelected(deviceId: Long) {}
    fun onTransferProgress(
        bytesTransferred: Long,
        fileSize: Long,
    ) {}

    /**
     * Plain events go through onEventFailed with null failure type and code, so one method handles
     * both.
     */
    fun onEvent(eventType: DeviceSetupEventType) = onEventFailed(eventType, null, null)
    fun onEventFailed(
        eventType: DeviceSetupEventType,
        failureType: ErrorCode?,
        failureCode: String?,
    )
}
