package com.garmin.health

import com.garmin.device.pairing.devices.DeviceDTO
import org.json.JSONObject

/**
 * Class that knows how to parse Json Data about a [DeviceDTO].
 */
class DeviceDtoParser : RegisteredDeviceParser {
    override fun parse(json: JSONObject): DeviceDTO? {
        // Any exception from DeviceDTO.fromJson becomes null instead of propagating.
        return try {
            DeviceDTO.fromJson(json)
        } catch (e: Exception) {
            null
        }
    }
}
