/*
 * Wraps another DeviceRegistry4, passing the app id, app version and bond key store straight
 * through, and caches the profile, service and feature lists after they are first built.
 * getProfiles appends a CurrentTimeManager and a DeviceSettingsManager to the delegate's profiles.
 * getSupportedFeatures merges the delegate's features with the unit ids of those profiles and the
 * device ids of the services.
 */
package com.garmin.health

internal class CachedSyncContext(private val delegate: DeviceRegistry4) : DeviceRegistry4 {
  private var handlersCache: List<DeviceConnectionListener>? = null
  private var providersCache: List<ConnectionHandler>? = null
  private var idsCache: Set<Int>? = null
  override val appId: String
    get() = delegate.appId

  override val appVersion: Int
    get() = delegate.appVersion

  override fun getBondKeyStore(connectionId: String): BondKeyStore2 {
    return delegate.getBondKeyStore(connectionId)
  }

  override fun getProfiles(deviceInfo: DeviceInfo2): List<DeviceConnectionListener> {
    // Once cached, the same list comes back for any later deviceInfo, so only the first device
    // passed shapes it.
    handlersCache?.let { return it }
    val updated =
      delegate.getProfiles(deviceInfo) + CurrentTimeManager() + DeviceSettingsManager()
    handlersCache = updated
    return updated
  }

  override fun getServices(deviceInfo: DeviceInfo2): List<ConnectionHandler> {
    val result = providersCache ?: delegate.getServices(deviceInfo)
    providersCache = result
    return result
  }

  override fun getSupportedFeatures(deviceInfo: DeviceInfo2): Set<Int> {
    idsCache?.let { return it }
    val result = mutableSetOf<Int>()
    result += delegate.getSupportedFeatures(deviceInfo)
    // Null unit ids are dropped, and the set removes duplicates, so an id reported by several
    // sources appears once.
    getProfiles(deviceInfo).forEach { result += it.getActiveUnitIds().filterNotNull() }
    getServices(deviceInfo).forEach { result += it.deviceIds }
    idsCache = result
    return result
  }
}
