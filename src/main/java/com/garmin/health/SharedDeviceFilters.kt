/*
 * Lists MAC addresses of registry devices whose connection type is 1.
 */
package com.garmin.health

fun SharedDeviceRegistry.listRegisteredDeviceNames(): List<String> {
    return getDevices().filter { it.connectionType == 1 }
        .mapNotNull { it.macAddress }
}
