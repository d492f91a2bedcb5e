package com.garmin.health

interface AdvertisementData {
    val payloadOne: ByteArray?
    val payloadTwo: ByteArray?
    val payloadThree: ByteArray?

    fun hasAnyPayload(): Boolean {
        // True if any payload is non-null, even when that payload is an empty array.
        return payloadTwo != null || payloadThree != null || payloadOne != null
    }

    val macAddress: String?
}
