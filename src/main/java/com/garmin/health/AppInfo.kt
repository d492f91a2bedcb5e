package com.garmin.health

import android.graphics.drawable.Drawable

/**
 * A launchable app whose notifications can be forwarded: its package, display label, icon, and
 * whether the user has disabled it.
 */
data class AppInfo(
    val packageName: String,
    val label: String?,
    val icon: Drawable?,
    val isExcluded: Boolean
)
