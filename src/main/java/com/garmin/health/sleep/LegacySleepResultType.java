package com.garmin.health.sleep;

/**
 * Represents the types of sleep results you can get from the sleep service.
 */
@Deprecated
public enum LegacySleepResultType {
  /**
   * Kind of analysis that produced a LegacySleepResult; ENHANCED_REM_SLEEP is the default.
   */
  LEGACY_MOTION_BASED,
  ENHANCED_REM_SLEEP,
  ENHANCED_ON_DEVICE
}
