/*
 * Holds a session key and the device and host initialization vectors, each of which may be null.
 */
package com.garmin.health

class SessionKeys(
    val sessionKey: ByteArray?,
    val deviceInitializationVector: ByteArray?,
    val hostInitializationVector: ByteArray?,
)
