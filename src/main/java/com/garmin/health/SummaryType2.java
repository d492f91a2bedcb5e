/*
 * Pairs summary types with short codes, and fromValue gives the reverse lookup.
 */
package com.garmin.health;

/**
 * Summary Type field.
 */
public enum SummaryType2 {
  AVERAGE((short) 0),
  NORMALIZED((short) 1),
  LAP((short) 2),
  INVALID((short) 255);

  protected short value;

  SummaryType2(short value) {
    this.value = value;
  }

  public static String toName(SummaryType2 type) {
    return type.name();
  }

  /**
   * Scans the constants in order; a code with no match, such as 3, gives INVALID, and null throws
   * on unboxing.
   */
  public static SummaryType2 fromValue(Short value) {
    SummaryType2[] values = values();
    for (SummaryType2 field : values) {
      if (value == field.value) {
        return field;
      }
    }
    return INVALID;
  }

  public short getValue() {
    return value;
  }
}
