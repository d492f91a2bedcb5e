/*
 * Holds process-wide constants behind static getters and cannot be instantiated;
 * isLowMemoryHandlingEnabled always returns false.
 */
package com.garmin.health;

/**
 * Process-wide switches of the SDK. Nothing in the SDK turns low-memory handling on, so the session
 * logs and drops low-memory warnings.
 */
final class SdkConfig {
    private static final boolean LOW_MEMORY_HANDLING_ENABLED = false;

    private SdkConfig() {
    }

    static boolean isLowMemoryHandlingEnabled() {
        return LOW_MEMORY_HANDLING_ENABLED;
    }
}
