/*
 * Immutable pair of a package name and whether it is enabled; both fields are final and set only
 * by the constructor.
 */
package com.garmin.health;

/**
 * Whether notifications of an app are forwarded: a row of the application_info table, and the
 * request by which the device blocks or unblocks an app.
 */
public class BlockAppEvent {
    public final String packageName;
    public final boolean enabled;

    public BlockAppEvent(String packageName, boolean enabled) {
        this.packageName = packageName;
        this.enabled = enabled;
    }
}
