/*
 * Holds timer-mode codes as long constants with a name table for converting between codes and
 * names in both directions.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class TimerMode {

  public static final long NONE = 0L;

  public static final long TIME = 1L;

  public static final long TARGET_SPEED = 2L;
  /**
   * Equal to Integer.MIN_VALUE widened to long.
   */
  public static final long RESERVED = -2147483648L;

  public static final long DEFAULT_VALUE = ProfileStrings.INVALID_LONG;


  private static final Map<Long, String> NAMES;

  static {
    NAMES = new HashMap<Long, String>();

    NAMES.put(NONE, "NONE");
    NAMES.put(TIME, "TIME");
    NAMES.put(TARGET_SPEED, "TARGET_SPEED");
    NAMES.put(RESERVED, "RESERVED");
  }


  /**
   * Unknown codes, including null, give an empty string rather than null.
   */
  public static String getName(Long value) {
    if (NAMES.containsKey(value)) {
      return NAMES.get(value);
    } else {
      return "";
    }
  }

  /**
   * Names are unique, so HashMap iteration order does not change the result; an unknown name
   * returns DEFAULT_VALUE.
   */
  public static Long parseValue(String name) {
    for (Map.Entry<Long, String> e : NAMES.entrySet()) {
      if (e.getValue().equals(name)) {
        return e.getKey();
      }
    }

    return DEFAULT_VALUE;
  }

}
