/*
 * Maps calibration state codes to their names and back through one static lookup table; INVALID
 * has no name entry, so it only appears as what codeOf returns on a miss.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class CalibrationState2 {
  public static final short UNCALIBRATED = 0;
  public static final short CALIBRATED = 1;
  public static final short INVALID = ProtocolConstants2.SHORT_INVALID;

  private static final Map<Short, String> namesByCode = new HashMap<Short, String>();

  static {
    namesByCode.put(UNCALIBRATED, "UNCALIBRATED");
    namesByCode.put(CALIBRATED, "CALIBRATED");
  }

  /**
   * Unknown codes, INVALID and null all give an empty string.
   */
  public static String nameOf(Short code) {
    if (namesByCode.containsKey(code)) {
      return namesByCode.get(code);
    }

    return "";
  }

  public static Short codeOf(String name) {
    for (Map.Entry<Short, String> entry : namesByCode.entrySet()) {
      if (entry.getValue().equals(name)) {
        return entry.getKey();
      }
    }

    return INVALID;
  }
}
