/*
 * Gson type token for turning cached probe JSON back into DiscoveredDevice.
 */
package com.garmin.health

import com.garmin.device.discovery.DiscoveredDevice
import com.google.gson.reflect.TypeToken

internal class DiscoveredDeviceTypeToken : TypeToken<DiscoveredDevice>()
