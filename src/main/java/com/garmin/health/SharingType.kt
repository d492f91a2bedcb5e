/*
 * Lists sharing targets; each constant carries a packageName string, most of them Android
 * application package names.
 */
package com.garmin.health

enum class SharingType(val packageName: String) {
    GCM("com.garmin.android.apps.connectmobile"),
    GOLF("com.garmin.android.apps.golf"),
    DIVE("com.garmin.android.apps.dive"),
    SAMPLE("com.garmin.coresample"),
    ALL("")
}
