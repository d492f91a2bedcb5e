/*
 * Maps navigation modes to their stored short codes; unknown codes map to INVALID.
 */
package com.garmin.health;

public enum NavigationMode {
  OFF((short)0),
  NAUTICAL((short)1),
  FISHING((short)2),
  INVALID((short)255);

  protected short value;

  private NavigationMode(short value) {
    this.value = value;
  }

  /**
   * The argument is unboxed for comparison, so it must not be null.
   */
  public static NavigationMode fromValue(Short value) {
    for (NavigationMode obj : NavigationMode.values()) {
      if (value == obj.value) {
        return obj;
      }
    }
    return INVALID;
  }

  public static String toName(NavigationMode value) {
    return value.name();
  }

  public short getValue() {
    return value;
  }
}
