package com.garmin.health.sync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Battery status enumeration */
@Retention(RetentionPolicy.SOURCE)
public @interface BatteryStatus {
  /** Indicates a new battery. */
  int NEW = 0;
  /** Indicates a good level of battery life. */
  int GOOD = 1;
  /** Indicates an OK level of battery life. */
  int OK = 2;
  /** Indicates a low level of battery life. */
  int LOW = 3;
  /** Indicates a critical level of battery life. */
  int CRITICAL = 4;
  /** Indicates a charging state. */
  int CHARGING = 5;
  /** Indicates an unknown battery state. */
  int UNKNOWN = 6;
  /** Indicates an invalid battery state. */
  int INVALID = 7;
}
