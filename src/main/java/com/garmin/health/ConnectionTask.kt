/*
 * Starts or stops a connection, yields deferred session keys, and receives connection events.
 */
package com.garmin.health

import kotlinx.coroutines.Deferred

interface ConnectionTask : DeviceConnectionListener {

    fun connect(): Deferred<SessionKeys?>?
    fun disconnect()
}
