/*
 * Maps two short codes to names and back. nameOf returns an empty string for an unknown code, and
 * codeOf falls back to DEFAULT_CODE when no name matches.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class ModeCodes {

  public final static short MASK_CODE = 127;
  public final static short RIGHT_CODE = 128;
  public final static short DEFAULT_CODE = ProtocolConstants2.INVALID_SHORT;

  private static final Map<Short, String> codeNames = new HashMap<>();

  static {
      // These literals hold the same values as MASK_CODE and RIGHT_CODE.
      codeNames.put((short) 127, "MASK");
      codeNames.put((short) 128, "RIGHT");
  }

  public static String nameOf(Short s) {
      // A null argument finds no key, so it yields the empty string.
      return codeNames.containsKey(s) ? codeNames.get(s) : "";
  }

  public static Short codeOf(String name) {
      for (Map.Entry<Short, String> entry : codeNames.entrySet()) {
          if (entry.getValue().equals(name)) {
              return entry.getKey();
          }
      }
      return DEFAULT_CODE;
  }

}
