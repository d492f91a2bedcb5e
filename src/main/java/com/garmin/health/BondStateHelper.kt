/*
 * Shares one nullable listener across threads; @Volatile makes a listener set on one thread
 * visible to scanning on another.
 */
package com.garmin.health

/**
 * Holds the probe that connects to bonded devices so that scanning can find the Garmin ones among
 * them. Nothing is set until a device driver is given, and scanning then skips the probe.
 */
object BondStateHelper {
    @Volatile
    var bondStateListener: BluetoothDeviceCallbackListener? = null
}
