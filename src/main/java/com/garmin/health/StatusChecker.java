/*
 * Declares three yes-or-no checks; the interface itself assigns no meaning to supported, available
 * or enabled.
 */
package com.garmin.health;

/**
 * Each query is answered for a single device id, and the three checks are independent.
 */
public interface StatusChecker {

  boolean isSupported(String deviceId);

  boolean isAvailable(String deviceId);

  boolean isEnabled(String deviceId);
}
