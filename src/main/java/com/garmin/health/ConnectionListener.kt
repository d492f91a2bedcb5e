/*
 * Callbacks reporting connection success, an error type, or a GATT connect-failure status, keyed
 * by MAC address.
 */
package com.garmin.health

interface ConnectionListener
{
  fun onConnected(macAddress: String)

  fun onError(macAddress: String, code: BleFailureType)

  fun onConnectFailed(macAddress: String, gattStatus: Int)
}
