/*
 * Maps competition kinds to short codes and back: fromValue scans every constant for a matching
 * code and falls back to INVALID, while getValue returns the stored code.
 */
package com.garmin.health;

/** This CompetitionType allows applications to distinguish between league, tournament, and Practice games. */
public enum CompetitionType {
  PRACTICE((short) 0),
  LEAGUE((short) 1),
  TOURNAMENT((short) 2),
  UPLAND((short) 3),
  INVALID((short) 255);

  protected short value;

  CompetitionType(short value) {
    this.value = value;
  }

  /**
   * The Short is unboxed for the comparison, so a null argument throws NullPointerException; an
   * unknown code such as 7 yields INVALID.
   */
  public static CompetitionType fromValue(Short x) {
    for (CompetitionType object : CompetitionType.values()) {
      if (x == object.value) {
        return object;
      }
    }
    return INVALID;
  }

  public static String nameOf(CompetitionType x) {
    return x.name();
  }

  public short getValue() {
    return value;
  }
}
