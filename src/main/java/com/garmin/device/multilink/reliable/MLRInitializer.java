/*
 * Answers queries about the reliable multi-link library with fixed values: isLoaded and isDebug
 * always return false, and the private constructor prevents instances.
 */
package com.garmin.device.multilink.reliable;

/**
 * Stand-in: the reliable multi-link layer is a native library that this tree neither ships nor
 * loads, so it reports not loaded and multi-link runs unreliable (see MultiLinkCommunicator).
 */
public final class MLRInitializer {
    private MLRInitializer() {}

    public static boolean isLoaded() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }
}
