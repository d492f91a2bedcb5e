/*
 * Maps HR zone modes to short codes, and fromValue maps a code back to its constant.
 */
package com.garmin.health;

/**
 * Mode for HR zones.
 */
public enum HrZoneMode {
  AUTO((short) 0),
  HR_ZONES((short) 1),
  INVALID((short) 255);

  protected short value;

  HrZoneMode(short value) {
    this.value = value;
  }

  public static String toName(HrZoneMode type) {
    return type.name();
  }

  /**
   * An unknown code such as 7 gives INVALID, and a null value throws when it is unboxed.
   */
  public static HrZoneMode fromValue(Short value) {
    HrZoneMode[] values = values();
    for (HrZoneMode field : values) {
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
