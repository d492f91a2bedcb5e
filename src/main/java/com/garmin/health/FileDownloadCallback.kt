package com.garmin.health

/**
 * Callback for file download requests.
 */
interface FileDownloadCallback {
    /**
     * Called when a file download is requested.
     */
    fun onDownloadRequested(deviceInfo: DeviceInfo2, option: DisplayMode2, downloadFileTypes: Set<Int>, file: FieldDescriptor?)
}
