package com.garmin.health

/** Determines how progress is shown to the user. */
enum class DisplayMode2 {
    /** UI is managed by the caller */
    MANUAL,

    /** No UI is shown */
    INVISIBLE,

    /** UI is shown as needed */
    VISIBLE_AS_NEEDED
}
