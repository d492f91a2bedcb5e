/*
 * Maps single-bit language flags to their names and back through one static map filled once at
 * class load. Unknown input maps to an empty name in one direction and to DEFAULT in the other.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class LanguageFlags2 {
  // Flag constants
  public static final short SLOVENIAN = 1;
  public static final short SWEDISH = 2;
  public static final short RUSSIAN = 4;
  public static final short TURKISH = 8;
  public static final short LATVIAN = 16;
  public static final short UKRAINIAN = 32;
  public static final short ARABIC = 64;
  public static final short FARSI = 128;
  public static final short DEFAULT = ProtocolConstants2.INVALID_SHORT;

  // Map to store name-flag pairs
  private static final Map<Short, String> NAMES_BY_FLAG = new HashMap<Short, String>();

  static {
    NAMES_BY_FLAG.put(SLOVENIAN, "SLOVENIAN");
    NAMES_BY_FLAG.put(SWEDISH, "SWEDISH");
    NAMES_BY_FLAG.put(RUSSIAN, "RUSSIAN");
    NAMES_BY_FLAG.put(TURKISH, "TURKISH");
    NAMES_BY_FLAG.put(LATVIAN, "LATVIAN");
    NAMES_BY_FLAG.put(UKRAINIAN, "UKRAINIAN");
    NAMES_BY_FLAG.put(ARABIC, "ARABIC");
    NAMES_BY_FLAG.put(FARSI, "FARSI");
  }

  public static String getName(Short flag) {
    // Only single flags are keys, so a combined value such as 3 (SLOVENIAN and SWEDISH together)
    // or null returns "" rather than a name.
    return (NAMES_BY_FLAG.containsKey(flag)) ? NAMES_BY_FLAG.get(flag) : "";
  }

  public static Short fromName(String name) {
    // Linear scan over the eight entries; a null name never equals any value, so it falls through
    // to DEFAULT.
    for (Map.Entry<Short, String> entry : NAMES_BY_FLAG.entrySet()) {
      if (entry.getValue().equals(name))
        return entry.getKey();
    }
    // DEFAULT is returned for any name that is not one of the eight stored names.
    return DEFAULT;
  }
}
