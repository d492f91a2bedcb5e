/*
 * Names eight single-bit condition flags and converts between a flag and its name through one
 * fixed map. Lookups match one exact flag value, so a combined mask has no name.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/** Condition bit flags and their names. */
public class ConditionFlags {

  public static final short CONDITION_0_FLAG = 0x01;
  public static final short CONDITION_1_FLAG = 0x02;
  public static final short CONDITION_2_FLAG = 0x04;
  public static final short CONDITION_3_FLAG = 0x08;
  public static final short CONDITION_4_FLAG = 0x10;
  public static final short CONDITION_5_FLAG = 0x20;
  public static final short CONDITION_6_FLAG = 0x40;
  public static final short CONDITION_7_FLAG = (short) 0x80;

  public static final short INVALID_CONDITION = ProtocolConstants2.INVALID_VALUE;

  private static final Map<Short, String> CONDITION_NAMES =
      new HashMap<Short, String>() {
        {
          put(CONDITION_0_FLAG, "CONDITION_0");
          put(CONDITION_1_FLAG, "CONDITION_1");
          put(CONDITION_2_FLAG, "CONDITION_2");
          put(CONDITION_3_FLAG, "CONDITION_3");
          put(CONDITION_4_FLAG, "CONDITION_4");
          put(CONDITION_5_FLAG, "CONDITION_5");
          put(CONDITION_6_FLAG, "CONDITION_6");
          put(CONDITION_7_FLAG, "CONDITION_7");
        }
      };

  /**
   * Exact-key lookup: 0x04 gives "CONDITION_2", while unknown values, combined masks such as 0x03,
   * and null all give an empty string.
   */
  public static String getConditionName(Short condition) {
    if (CONDITION_NAMES.containsKey(condition)) {
      return CONDITION_NAMES.get(condition);
    }
    return "";
  }

  /**
   * Linear search over the map's names; a null or unknown name matches no entry and falls through
   * to INVALID_CONDITION.
   */
  public static Short getConditionFlag(String condition) {
    for (Map.Entry<Short, String> entry : CONDITION_NAMES.entrySet()) {
      if (entry.getValue().equals(condition)) {
        return entry.getKey();
      }
    }

    return INVALID_CONDITION;
  }
}
