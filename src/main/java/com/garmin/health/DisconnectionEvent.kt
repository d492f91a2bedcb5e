package com.garmin.health

import com.garmin.device.datatypes.DeviceProfile

/**
 * A disconnection event of a [DeviceProfile].
 *
 * [macAddress] is a MAC address of the device that has been disconnected.
 * [gattStatus] is the GATT status of the disconnection.
 * [connectionDurationMillis] is the uptime of the connection, in milliseconds.
 */
data class DisconnectionEvent(val profile: DeviceProfile, val gattStatus: Int, val connectionDurationMillis: Long? = null) {

  /**
   * Derived from profile on each read, not stored as a separate field of the data class.
   */
  val macAddress: String get() = profile.macAddress

  /**
   * A null duration prints as 0. Integer division truncates, so 2999 ms prints as 2 seconds.
   */
  override fun toString(): String =
          "DisconnectionEvent[macAddress:" + profile.macAddress + ", gattStatus:" + this.gattStatus + ", duration:" + (this.connectionDurationMillis
                  ?: 0L) / 1000 + " seconds]"

}
