/*
 * Carries two boolean flags that both default to false, and @JvmOverloads lets Java callers omit
 * trailing arguments.
 */
package com.garmin.health

@GfdiInternal
data class RegistrationResult @JvmOverloads constructor(
    val isActivityTrackerUpdated: Boolean = false,
    val isNewRegistration: Boolean = false
)
