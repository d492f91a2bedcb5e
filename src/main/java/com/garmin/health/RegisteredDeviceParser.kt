/*
 * Turns a JSON object into a registered device DTO, or null.
 */
package com.garmin.health

import com.garmin.device.sharing.management.dtos.IRegisteredDeviceDto

import org.json.JSONObject

interface RegisteredDeviceParser {
    fun parse(json: JSONObject): IRegisteredDeviceDto?
}
