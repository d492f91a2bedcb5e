package com.garmin.health;

/**
 * Each constant carries a short code; fromCode maps a code back to its constant.
 */
public enum HandSide2 {
  LEFT((short) 0),
  RIGHT((short) 1),
  INVALID((short) 255);

  protected short value;

  HandSide2(short value2) {
    value = value2;
  }

  /**
   * Retrieves the HandSide2 enumeration associated with the specified value.
   *
   * @param value code used to look up the associated value.
   * @return Associated HandSide2 enumeration value, else if not found, INVALID.
   */
  public static HandSide2 fromCode(Short value) {
    for (HandSide2 enm : HandSide2.values()) {
      // The Short is unboxed here, so a null code throws NullPointerException; unmatched codes
      // return INVALID.
      if (value == enm.value) {
        return enm;
      }
    }
    return INVALID;
  }

  public static String nameOf(HandSide2 value) {
    return value.name();
  }

  public short getValue() {
    return value;
  }
}
