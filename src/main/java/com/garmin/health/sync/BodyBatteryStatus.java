/*
 * Source-retained int codes 1, 2, 3 and 125 for body battery status; the annotation is absent at
 * runtime.
 */
package com.garmin.health.sync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BodyBatteryStatus {
  int BODY_BATTERY_MEASURED = 1;
  int BODY_BATTERY_MODELED = 2;
  int BODY_BATTERY_ADJUSTED = 3;
  int BODY_BATTERY_RESET = 125;
}
