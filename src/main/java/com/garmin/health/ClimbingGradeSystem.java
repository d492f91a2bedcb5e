/*
 * Maps climbing grade systems to short codes 0 through 11, with 255 as INVALID; fromCode scans all
 * constants and returns INVALID for any code that none of them carries.
 */
package com.garmin.health;

public enum ClimbingGradeSystem {
  YDS((short) 0),
  UIAA((short) 1),
  FRENCH((short) 2),
  BRITISH_ADJECTIVAL((short) 3),
  BRITISH_TECHNICAL((short) 4),
  EWBANK((short) 5),
  BRAZILIAN((short) 6),
  SAXON((short) 7),
  VERMIN((short) 8),
  FONT((short) 9),
  DANKYU((short) 10),
  YDS_PM((short) 11),
  INVALID((short) 255);

  protected short code;

  ClimbingGradeSystem(short code) {
    this.code = code;
  }

  /**
   * The Short is unboxed for the == test, so a null code throws NullPointerException; 10 gives
   * DANKYU and 12 gives INVALID.
   */
  public static ClimbingGradeSystem fromCode(Short code) {
    for (ClimbingGradeSystem value : values()) {
      if (code == value.code) return value;
    }
    return INVALID;
  }

  public static String nameOf(ClimbingGradeSystem value) {
    return value.name();
  }

  public short getCode() {
    return code;
  }
}
