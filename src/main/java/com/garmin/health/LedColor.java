/*
 * Maps LED colors to one-byte codes; fromValue falls back to INVALID when no color has the given
 * code.
 */
package com.garmin.health;

public enum LedColor {
  RED((short) 0),
  WHITE((short) 1),
  INVALID((short) 0xFF);

  protected short value;

  LedColor(short value) {
    this.value = value;
  }

  public static LedColor fromValue(Short value) {
    for (LedColor color : LedColor.values()) {
      // Unboxes value, so a null argument throws NullPointerException; a code such as 2 matches
      // nothing.
      if (value == color.value) {
        return color;
      }
    }

    return LedColor.INVALID;
  }

  public static String toName(LedColor color) {
    return color.name();
  }

  public short getValue() {
    return value;
  }
}
