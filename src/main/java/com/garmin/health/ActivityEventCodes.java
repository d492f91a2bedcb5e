package com.garmin.health;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Activity event codes and their names.
 */

public class ActivityEventCodes {
  public static final short MANUAL = (short) 0;
  public static final short TIMER_START_STOP = (short) 1;
  public static final short RADAR_ENABLED = (short) 2;
  public static final short MANUALLY_ENABLED = (short) 3;
  public static final short MANUALLY_DISABLED = (short)  4;
  public static final short INVALID = FitConstants.INVALID_SHORT;

  /**
   * INVALID is not in this map, so getCodeName(INVALID) returns "" and getCodeFromName("INVALID")
   * returns INVALID.
   */
  private static final Map<Short, String> CODE_NAMES = new HashMap<Short, String>();
  static {
    CODE_NAMES.put(MANUAL, "MANUAL");
    CODE_NAMES.put(TIMER_START_STOP, "TIMER_START_STOP");
    CODE_NAMES.put(RADAR_ENABLED, "RADAR_ENABLED");
    CODE_NAMES.put(MANUALLY_ENABLED, "MANUALLY_ENABLED");
    CODE_NAMES.put(MANUALLY_DISABLED, "MANUALLY_DISABLED");
  }

  /**
   * Retrieves event code name.
   *
   * @param code the code of {@link ActivityEventCodes}
   * @return either name of code found in map or an empty string if not found
   */
  public static String getCodeName(Short code) { return CODE_NAMES.containsKey(code) ? CODE_NAMES.get(code) : ""; }

  /**
   * Retrieves event code value by its name.
   *
   * @param name the name of one of {@link ActivityEventCodes} constants
   * @return either code of name found in map or {@link ActivityEventCodes#INVALID} otherwise
   */
  public static Short getCodeFromName(String name) {
    // Matching is exact and case-sensitive. A null or unknown name falls through to INVALID.
    Iterator it = CODE_NAMES.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Short, String> pair = (Map.Entry)it.next();

      if (pair.getValue().equals(name)) {
        return pair.getKey();
      }
    }

    return INVALID;
  }
}
