/*
 * Immutable value holding a data type, subtype and XML type name, compared by all three.
 */
package com.garmin.health

data class DeviceFileType(val dataType: Int, val subType: Int, val garminDeviceXmlType: String)
