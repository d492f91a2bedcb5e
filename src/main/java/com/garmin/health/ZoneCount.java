/*
 * Zone counts of five, seven and nine, each stored as its short code, plus INVALID for 255.
 */
package com.garmin.health;

/**
 * Zone count.
 */
public enum ZoneCount {
  FIVE_ZONES((short) 5),
  SEVEN_ZONES((short) 7),
  NINE_ZONES((short) 9),
  INVALID((short) 255);

  protected short value;

  ZoneCount(short value) {
    this.value = value;
  }

  public static String toName(ZoneCount type) {
    return type.name();
  }

  /**
   * Any other code, such as 6, maps to INVALID, and null throws on unboxing.
   */
  public static ZoneCount fromValue(Short value) {
    ZoneCount[] values = values();
    for (ZoneCount field : values) {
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
