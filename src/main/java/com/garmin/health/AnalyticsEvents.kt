package com.garmin.health

import android.os.Build

// Builds the attributes for an analytics event; the merged attributes are not recorded anywhere.
@JvmOverloads
internal fun track(eventType: GncsStatus, attributes: Map<String, Any?>? = null) {
    val defaultAttributes = mapOf(
        "android_model" to Build.MODEL,
        "android_mfg" to Build.MANUFACTURER,
        "os_ver" to Build.VERSION.SDK_INT,
        "lib" to "gncs-all-modules",
        "lib_ver" to "MAVEN_VERSION")

    // Caller keys override defaults on a clash because they are put second; a null or empty map
    // yields the defaults alone.
    val trackAttributes = attributes
        ?.takeIf { it.isNotEmpty() }
        ?.let { HashMap<String, Any?>().apply {
            putAll(defaultAttributes)
            putAll(it) }
        }
        ?: defaultAttributes
}
