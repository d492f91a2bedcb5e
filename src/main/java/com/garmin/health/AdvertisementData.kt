/*
 * Exposes a device's advertised key material and its MAC address, each of which may be null.
 */
package com.garmin.health

interface AdvertisementData {
    val rand: ByteArray?
    val ltk: ByteArray?
    val ediv: ByteArray?

    fun hasAnyPayload(): Boolean {
        return ltk != null || ediv != null || rand != null
    }

    val macAddress: String?
}
