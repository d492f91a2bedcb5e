package com.garmin.health;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds one of the constants declared here.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceIntConstants {
  /**
   * This has source retention only, so it is absent from class files and serves as a compile-time
   * marker.
   */
  int FIRST = 0;
  int SECOND = 1;
  int THIRD = 2;
}
