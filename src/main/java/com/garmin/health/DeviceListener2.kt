/*
 * Single-method callback interface that receives a discovered device's identity.
 */
package com.garmin.health

interface DeviceListener2
{
  fun onDeviceDiscovered(device: DeviceIdentity)
}
