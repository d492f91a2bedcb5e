/*
 * Holds constants only; the private constructor stops anyone creating an instance.
 */
package com.garmin.health;

/**
 * Defaults for a device connection's client configuration.
 */
public final class ConnectionDefaults {
    /** Seconds between keep-alive messages when the configuration names no other interval (a chosen value; no code reads the interval yet). */
    public static final int KEEP_ALIVE_INTERVAL = 30;

    private ConnectionDefaults() {}
}
