/*
 * Pairs each datum standard with a short code; fromValue does a linear search over all constants
 * and returns INVALID when none matches, for example on code 2.
 */
package com.garmin.health;

public enum DatumStandard {
  NOAA((short) 0),
  INTERNATIONAL((short) 1),
  INVALID((short) 255);

  protected short value;

  DatumStandard(short value) {
    this.value = value;
  }

  public static DatumStandard fromValue(Short x) {
    for (DatumStandard object : DatumStandard.values()) {
      if (x == object.value) {
        return object;
      }
    }
    return INVALID;
  }

  public static String nameOf(DatumStandard x) {
    return x.name();
  }

  public short getValue() {
    return value;
  }
}
