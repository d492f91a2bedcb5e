package com.garmin.health

/**
 * Callback for device discovery. Devices are reported via [onDevice],
 * and if discovery fails then [onFailure] will be called.
 */
internal interface DeviceCallback {
    /**
     * Called when a device is discovered.
     *
     * @param device the discovered device
     */
    fun onDevice(device: DeviceIdentity)

    /**
     * Called if a device discovery failed.
     *
     * @param failure the discovery error code
     */
    fun onFailure(failure: DiscoveryErrorCode) {}
    /**
     * This is false unless an implementation overrides it.
     */
    val isOpen: Boolean get() = false
}
