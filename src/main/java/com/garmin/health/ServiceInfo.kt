/*
 * Immutable record of a device service's id, reliability flag, revision and handle, all set once
 * by the constructor.
 */
package com.garmin.health

class ServiceInfo {
    val serviceId: DeviceService
    
    val isReliable: Boolean
    val revision: Int
    val handle: Int

    constructor(serviceId: DeviceService, isReliable: Boolean, revision: Int, handle: Int) {
        this.serviceId = serviceId
        this.isReliable = isReliable
        this.revision = revision
        this.handle = handle
    }
}
