/*
 * Maps each composition type to its numeric composition id.
 */
package com.garmin.health

enum class DeviceCompositionType(val compositionId: Int) {
    WIDGET_SETTINGS(36359)
}
