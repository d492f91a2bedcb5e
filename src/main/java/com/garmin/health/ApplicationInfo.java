/*
 * Looks up, per device MAC address, the capability numbers and the raw settings bytes the SDK host
 * keeps.
 */
package com.garmin.health;

import java.util.Set;

/**
 * Per-device information the SDK host holds: the capability flags and the raw settings data of a
 * paired device.
 */
public interface ApplicationInfo {
  Set<Integer> getCapabilities(String macAddress);

  byte[] getRawSettings(String macAddress);
}
