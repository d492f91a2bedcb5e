/*
 * Names three single-bit status flags and looks them up in both directions through one static map.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class StatusFlags {
  public static final long FLAG_LOW_BAT = 1L << 0;
  public static final long FLAG_MIDSOLE = 1L << 1;
  public static final long FLAG_ANKLE = 1L << 2;
  public static final long DEFAULT = ProtocolConstants2.INVALID_LONG;
  private static final Map<Long, String> names = new HashMap<>();

  static {
    names.put(FLAG_LOW_BAT, "LOW_BAT");
    names.put(FLAG_MIDSOLE, "MIDSOLE");
    names.put(FLAG_ANKLE, "ANKLE");
  }

  public static String nameOf(Long statusFlag) {
    // Only a single flag matches. LOW_BAT combined with MIDSOLE is 3, which is not a key, so the
    // result is "". Null also gives "".
    return names.containsKey(statusFlag)
        ? names.get(statusFlag)
        : "";
  }

  public static Long flagFor(String nameOfStatusFlag) {
    for (Map.Entry<Long, String> flagNamePair : names.entrySet()) {
      if (flagNamePair.getValue().equals(nameOfStatusFlag)) {
        return flagNamePair.getKey();
      }
    }
    // Unknown or null names fall back to DEFAULT.
    return DEFAULT;
  }
}
