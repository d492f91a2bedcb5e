/*
 * Lists four host capabilities. Because ordinals are what get passed on, reordering the constants
 * changes the values that are sent.
 */
package com.garmin.health.internal;

/**
 * Capabilities a host declares in its client_config.xml. Passed on as ordinals.
 */
public enum SupportedCapability {
    GNCS,
    CONNECTIQ_APP_MANAGEMENT,
    REALTIME_SETTINGS,
    HOST_INITIATED_SYNC_REQUESTS
}
