package com.garmin.health

interface DeviceSetupListener : BluetoothDeviceListener {
    fun onDeviceSelected(deviceId: Long) {}
    fun onTransferProgress(
        bytesTransferred: Long,
        fileSize: Long,
    ) {}

    /**
     * Routes plain events through onEventFailed with null failureType and failureCode, so
     * implementations must accept those nulls.
     */
    fun onEvent(eventType: SetupEvent) = onEventFailed(eventType, null, null)
    fun onEventFailed(
        eventType: SetupEvent,
        failureType: ErrorCode?,
        failureCode: String?,
    )
}
