/*
 * Maps language codes, each a distinct power of two, to upper-case names and back through one
 * static map filled at class load.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class Language2 {

  public static final short ENGLISH = 1;
  public static final short FRENCH = 2;
  public static final short ITALIAN = 4;
  public static final short GERMAN = 8;
  public static final short SPANISH = 16;
  public static final short CROATIAN = 32;
  public static final short CZECH = 64;
  public static final short DANISH = 128;
  public static final short INVALID = FitConstants.SHORT_INVALID;
  private static final Map<Short, String> namesByCode = new HashMap<>();

  static {
    namesByCode.put(ENGLISH, "ENGLISH");
    namesByCode.put(FRENCH, "FRENCH");
    namesByCode.put(ITALIAN, "ITALIAN");
    namesByCode.put(GERMAN, "GERMAN");
    namesByCode.put(SPANISH, "SPANISH");
    namesByCode.put(CROATIAN, "CROATIAN");
    namesByCode.put(CZECH, "CZECH");
    namesByCode.put(DANISH, "DANISH");
  }

  public static String toName(Short code) {
    // Unknown codes, null included, give an empty string rather than null.
    return namesByCode.containsKey(code) ? namesByCode.get(code) : "";
  }

  public static Short fromName(String name) {
    // Linear, case-sensitive scan over the eight entries; a null or unmatched name returns
    // INVALID.
    for (Map.Entry<Short, String> entry : namesByCode.entrySet()) {
      if (entry.getValue().equals(name)) {
        return entry.getKey();
      }
    }

    return INVALID;
  }
}
