package com.garmin.health

/**
 * A [SyncPolicy] implementation decides whether a device can be synced and whether it needs
 * to be synced.
 */
interface SyncPolicy : DeviceRegistry4 {
  /**
   * Kept apart from needsSync so the two answers can differ.
   */
  fun canSync(deviceInfo: DeviceInfo2): Boolean
  fun needsSync(deviceInfo: DeviceInfo2): Boolean
}
