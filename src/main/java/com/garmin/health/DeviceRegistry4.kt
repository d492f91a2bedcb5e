/*
 * Supplies per-device connection handlers, listeners and supported feature codes, plus the app's
 * id and version and a BondKeyStore2 for each connection.
 */
package com.garmin.health

interface DeviceRegistry4 {
    fun getServices(deviceInfo: DeviceInfo2): List<ConnectionHandler>
    fun getProfiles(deviceInfo: DeviceInfo2): List<DeviceConnectionListener>
    val appId: String
    val appVersion: Int
    fun getBondKeyStore(connectionId: String): BondKeyStore2
    fun getSupportedFeatures(deviceInfo: DeviceInfo2): Set<Int>
}
