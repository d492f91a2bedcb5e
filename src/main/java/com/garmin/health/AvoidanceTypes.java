/*
 * Names the route-avoidance flags, each a single bit, and converts between a flag and its name
 * through one map that the static block fills at class load; unmatched input yields an empty
 * string or UNKNOWN_FLAG.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class AvoidanceTypes {
  public static final int U_TURN_FLAG = 1;
  public static final int TOLL_FLAG = 2;
  public static final int HIGHWAY_FLAG = 4;
  public static final int UNPAVED_FLAG = 8;
  public static final int CARPOOL_FLAG = 16;
  public static final int INTERSTATES_FLAG = 32;
  public static final int FERRIES_FLAG = 64;
  public static final int NARROW_TRAILS_FLAG = 128;
  public static final int CLIMBING_PATHS_FLAG = 256;
  public static final int HIGH_TRAFFIC_FLAG = 512;
  public static final int UNKNOWN_FLAG = ProtocolConstants2.INVALID_VALUE;

  private static final Map<Integer, String> flagNames = new HashMap<>();

  static {
    flagNames.put(U_TURN_FLAG, "U_TURN");
    flagNames.put(TOLL_FLAG, "TOLL");
    flagNames.put(HIGHWAY_FLAG, "HIGHWAY");
    flagNames.put(UNPAVED_FLAG, "UNPAVED");
    flagNames.put(CARPOOL_FLAG, "CARPOOL");
    flagNames.put(INTERSTATES_FLAG, "INTERSTATES");
    flagNames.put(FERRIES_FLAG, "FERRIES");
    flagNames.put(NARROW_TRAILS_FLAG, "NARROW_TRAILS");
    flagNames.put(CLIMBING_PATHS_FLAG, "CLIMBING_PATHS");
    flagNames.put(HIGH_TRAFFIC_FLAG, "HIGH_TRAFFIC");
  }

  /**
   * Only single flags are keys, so a combined mask such as 3 (U_TURN | TOLL) finds no entry and
   * returns an empty string, as does null.
   */
  public static String nameForFlag(Integer flag) {
    if (flagNames.containsKey(flag)) {
      return flagNames.get(flag);
    } else {
      return "";
    }
  }

  /**
   * Scans every entry with a case-sensitive equals, so "toll" or a null name falls through to
   * UNKNOWN_FLAG.
   */
  public static Integer flagForName(String name) {
    for (Map.Entry<Integer, String> entry : flagNames.entrySet()) {
      if (entry.getValue().equals(name)) {
        return entry.getKey();
      }
    }

    return UNKNOWN_FLAG;
  }
}
