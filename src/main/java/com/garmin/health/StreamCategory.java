/*
 * Maps numeric stream category codes to enum values, with INVALID (255) for any code that does not
 * match.
 */
package com.garmin.health;

public enum StreamCategory {
  SMART((short) 0),
  TIME((short) 1),
  DISTANCE((short) 2),
  EVENT((short) 3),
  INVALID((short) 255);

  protected short code;

  StreamCategory(short code) {
    this.code = code;
  }

  public static StreamCategory fromCode(Short code) {
    for (StreamCategory streamCategory : StreamCategory.values()) {
      // Unboxing the Short means a null code throws NullPointerException, and a code matching no
      // constant yields INVALID.
      if (code == streamCategory.code) {
        return streamCategory;
      }
    }

    return INVALID;
  }

  public static String nameOf(StreamCategory streamCategory) {
    return streamCategory.name();
  }

  public short getCode() {
    return code;
  }
}
